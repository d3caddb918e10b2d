/*
 * Plain holder for one attempt row. The twelve string arguments map, in order, onto the fields of
 * the same names.
 */
package app.model;

/**
 * One exam or mock attempt of the user, all values as the server sends them.
 */
public class ExamReport {

    /**
     * Counts, marks and times stay strings, so a screen that compares or sums them must parse them
     * first; nothing here checks that they are numeric.
     */
    public String reportId, examId, examName, sectionName, totalMarks, obtainedMarks, skipped, correct,
            wrong, examDate, totalTime, remainTime;

    public ExamReport(String reportId, String examId, String examName, String sectionName, String totalMarks,
                      String obtainedMarks, String skipped, String correct, String wrong, String examDate,
                      String totalTime, String remainTime) {
        this.reportId = reportId;
        this.examId = examId;
        this.examName = examName;
        this.sectionName = sectionName;
        this.totalMarks = totalMarks;
        this.obtainedMarks = obtainedMarks;
        this.skipped = skipped;
        this.correct = correct;
        this.wrong = wrong;
        this.examDate = examDate;
        this.totalTime = totalTime;
        this.remainTime = remainTime;
    }
}
