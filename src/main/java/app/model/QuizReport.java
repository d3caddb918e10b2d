/*
 * Plain holder for one quiz attempt. Its eleven string arguments map, in order, onto the fields,
 * so marks, counts and times must be parsed before any arithmetic.
 */
package app.model;

/**
 * One quiz attempt of the user, all values as the server sends them.
 */
public class QuizReport {

    public String id, quizId, quizName, totalMarks, marksObtained, skipped, correct, wrong, date, totalTime,
            remainTime;

    public QuizReport(String id, String quizId, String quizName, String totalMarks, String marksObtained,
                      String skipped, String correct, String wrong, String date, String totalTime,
                      String remainTime) {
        this.id = id;
        this.quizId = quizId;
        this.quizName = quizName;
        this.totalMarks = totalMarks;
        this.marksObtained = marksObtained;
        this.skipped = skipped;
        this.correct = correct;
        this.wrong = wrong;
        this.date = date;
        this.totalTime = totalTime;
        this.remainTime = remainTime;
    }
}
