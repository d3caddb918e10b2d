/*
 * Fills a QuizInstructionActivity from the JSON reply to a quiz request. For result "1" or "2",
 * onError turns each quiz_question entry into a Question and adds it to activity.questions. It
 * also adds each question's time to activity.totalTime. It then shows the quiz name, the question
 * count, the total duration, the instructions and the start button, or a no-questions view when
 * nothing loaded. onSuccess puts the given text in the error view instead. Both handlers end by
 * dismissing the progress dialog.
 */
package app.callbacks;

import android.view.View;

import app.data.ResponseListener;
import app.model.Question;
import math.tricks.shortcuts.activity.QuizInstructionActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizInstructionCallback implements ResponseListener {

    private final QuizInstructionActivity activity;

    public QuizInstructionCallback(QuizInstructionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        activity.progressDialog.dismiss();
        // No questions are loaded on this path, so the start button stays hidden.
        activity.errorView.setText(result);
        activity.errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(String response) {
        // A missing key or non-JSON text throws JSONException, which is caught below. Questions
        // added before the failing entry stay in the list, but none of the views are shown.
        try {
            JSONObject object = new JSONObject(response);
            // Result "1" takes the "title" only when the activity has no quiz name yet. Result "2"
            // always shows "quiz_name". Any other result changes nothing but the dialog.
            if (object.getString("result").equals("1")) {
                JSONArray array = object.getJSONArray("quiz_question");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject questionObject = array.getJSONObject(i);
                    // totalTime accumulates onto the activity's current value and is multiplied by
                    // 1000 when shown, so questions with times 30 and 45 give 75 and a duration
                    // argument of 75000.
                    activity.totalTime += Integer.parseInt(questionObject.getString("time"));

                    String id = questionObject.getString("id");
                    String question = questionObject.getString("question");
                    String image = questionObject.getString("image");
                    String option1 = questionObject.getString("option1");
                    String option2 = questionObject.getString("option2");
                    String option3 = questionObject.getString("option3");
                    String option4 = questionObject.getString("option4");
                    String option5 = questionObject.getString("option5");
                    String option6 = questionObject.getString("option6");
                    String answer = questionObject.getString("answer");
                    String instruction = questionObject.getString("instruction");
                    String explanation = questionObject.getString("explanation");

                    // Bookmark status is looked up in localStore by the question id with the fixed
                    // string "3", and becomes the Question's last argument.
                    int status = activity.localStore.isBookmarked(questionObject.getString("id"), "3");

                    Question q = new Question(id, question, image, option1, option2, option3, option4,
                            option5, option6, answer, instruction, explanation, 0, -1, 0, 0, status);
                    // The list is appended to and never cleared here.
                    activity.questions.add(q);
                }

                if (activity.questions.size() > 0) {
                    // The count is the full list size, so 10 loaded questions show "10", including
                    // any the list already held.
                    activity.questionIndex = activity.questions.size();
                    // Compared with equals(""), so quizName must be non-null here.
                    if (activity.quizName.equals("")) {
                        activity.quizName = object.getString("title");
                        activity.quizNameView.setText(activity.quizName);
                    } else {
                        activity.quizNameView.setText(activity.quizName);
                    }
                    activity.totalQuestionsView.setText(String.valueOf(activity.questionIndex));
                    // The 1000L literal keeps the multiplication in long arithmetic; a total of 75
                    // passes 75000.
                    activity.totalDurationView.setText(QuizInstructionActivity.formatDuration(activity, activity.totalTime * 1000L));
                    // An empty description shows the default instruction layout. Otherwise the
                    // HTML is wrapped in a page that fits images to the full width and justifies
                    // black 15px text, and is loaded into the WebView.
                    if (object.getString("description").equals("")) {
                        activity.instructionLayout.setVisibility(View.VISIBLE);
                    } else {
                        String data = "<html><head><style type=\"text/css\">img{display: inline;height: auto !important;width: 100%;max-width: 100%;}body{color: #000000; text-align: justify; line-height:20px; font-size:15px;}</style></head><body>" + object.getString("description") + "</body></html>";
                        activity.instructionWebView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
                        activity.instructionWebView.setVisibility(View.VISIBLE);
                    }
                    activity.startQuizButton.setVisibility(View.VISIBLE);
                } else {
                    // The start button stays hidden when no question loaded.
                    activity.noQuestionView.setVisibility(View.VISIBLE);
                }
            } else if (object.getString("result").equals("2")) {
                JSONArray array = object.getJSONArray("quiz_question");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject questionObject = array.getJSONObject(i);
                    activity.totalTime += Integer.parseInt(questionObject.getString("time"));

                    String id = questionObject.getString("id");
                    String question = questionObject.getString("question");
                    String image = questionObject.getString("image");
                    String option1 = questionObject.getString("option1");
                    String option2 = questionObject.getString("option2");
                    String option3 = questionObject.getString("option3");
                    String option4 = questionObject.getString("option4");
                    String option5 = questionObject.getString("option5");
                    String option6 = questionObject.getString("option6");
                    String answer = questionObject.getString("answer");
                    String instruction = questionObject.getString("instruction");
                    String explanation = questionObject.getString("explanation");

                    int status = activity.localStore.isBookmarked(questionObject.getString("id"), "3");

                    Question q = new Question(id, question, image, option1, option2, option3, option4,
                            option5, option6, answer, instruction, explanation, 0, -1, 0, 0, status);
                    activity.questions.add(q);
                }

                if (activity.questions.size() > 0) {
                    activity.questionIndex = activity.questions.size();
                    // Unlike result "1", activity.quizName is left as it was; only the view shows
                    // "quiz_name".
                    activity.quizNameView.setText(object.getString("quiz_name"));
                    activity.totalQuestionsView.setText(String.valueOf(activity.questionIndex));
                    activity.totalDurationView.setText(QuizInstructionActivity.formatDuration(activity, activity.totalTime * 1000L));
                    if (object.getString("description").equals("")) {
                        activity.instructionLayout.setVisibility(View.VISIBLE);
                    } else {
                        String data = "<html><head><style type=\"text/css\">img{display: inline;height: auto !important;width: 100%;max-width: 100%;}body{color: #000000; text-align: justify; line-height:20px; font-size:15px;}</style></head><body>" + object.getString("description") + "</body></html>";
                        activity.instructionWebView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
                        activity.instructionWebView.setVisibility(View.VISIBLE);
                    }
                    activity.startQuizButton.setVisibility(View.VISIBLE);
                } else {
                    activity.noQuestionView.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after every outcome, including a caught parse failure.
        activity.progressDialog.dismiss();
    }
}
