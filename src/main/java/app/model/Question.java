package app.model;

import java.io.Serializable;

/**
 * One question with its options and the user's state; Serializable because it travels inside
 * intents and inside Topic.
 */
public class Question implements Serializable {

    public String questionId, questionHtml, imageUrl;
    public String option1Text, option2Text, option3Text, option4Text, option5Text, option6Text;
    public String correctAnswer, instructionHtml, explanationHtml;
    /**
     * answerStatus: 0 not answered; selectedOptionId: the checked radio id (-1 none);
     * userAnswer: the chosen option 1..6 (0 none); markedForReview and bookmarkStatus: 0 or 1.
     */
    public int answerStatus, selectedOptionId, userAnswer, markedForReview, bookmarkStatus;

    public Question(String id, String question, String image, String option1, String option2,
                    String option3, String option4, String option5, String option6, String answer,
                    String instruction, String explanation, int answerStatus, int selectedOptionId,
                    int userAnswer, int markedForReview, int bookmarkStatus) {
        this.questionId = id;
        this.questionHtml = question;
        this.imageUrl = image;
        this.option1Text = option1;
        this.option2Text = option2;
        this.option3Text = option3;
        this.option4Text = option4;
        this.option5Text = option5;
        this.option6Text = option6;
        this.correctAnswer = answer;
        this.instructionHtml = instruction;
        this.explanationHtml = explanation;
        this.answerStatus = answerStatus;
        this.selectedOptionId = selectedOptionId;
        this.userAnswer = userAnswer;
        this.markedForReview = markedForReview;
        this.bookmarkStatus = bookmarkStatus;
    }
}
