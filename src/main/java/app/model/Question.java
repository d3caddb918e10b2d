/*
 * Holds one question's text, image, six options, answer and explanation, together with int state
 * that a quiz screen changes as the user answers.
 */
package app.model;

import java.io.Serializable;

/**
 * One question with its options and the user's state; Serializable because it travels inside
 * intents and inside Topic.
 */
public class Question implements Serializable {

    /**
     * questionHtml and instructionHtml keep the server's HTML as given; they are not parsed or
     * escaped here.
     */
    public String questionId, questionHtml, imageUrl;
    public String option1, option2, option3, option4, option5, option6;
    public String answer, instructionHtml, explanation;
    /**
     * answerStatus: 0 not answered; selectedOptionId: the checked radio id (-1 none);
     * userAnswer: the chosen option 1..6 (0 none); marked and bookmarked: 0 or 1.
     */
    public int answerStatus, selectedOptionId, userAnswer, marked, bookmarked;

    /**
     * The seventeen arguments map by position only. Swapping two options or two int states still
     * compiles, so callers must keep this order: id, question, image, option1 to option6, answer,
     * instruction, explanation, then the five ints in field order.
     */
    public Question(String id, String question, String image, String option1, String option2,
                    String option3, String option4, String option5, String option6, String answer,
                    String instruction, String explanation, int answerStatus, int selectedOptionId,
                    int userAnswer, int marked, int bookmarked) {
        this.questionId = id;
        this.questionHtml = question;
        this.imageUrl = image;
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        this.option4 = option4;
        this.option5 = option5;
        this.option6 = option6;
        this.answer = answer;
        this.instructionHtml = instruction;
        this.explanation = explanation;
        this.answerStatus = answerStatus;
        this.selectedOptionId = selectedOptionId;
        this.userAnswer = userAnswer;
        this.marked = marked;
        this.bookmarked = bookmarked;
    }
}
