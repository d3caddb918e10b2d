/*
 * Turns the server's exam reply into question sections for a MockInstructionActivity and fills
 * that screen's instruction views. onError receives the reply text. For result "1" or "2", it
 * matches every exam_question to the exam_section it names, builds a Question for each match, and
 * adds one Topic per section to the activity's questionSections while adding to its questionCount
 * and totalTime. Then it sets the name, count, duration and description views and reveals the
 * start button. onSuccess only shows the given message. Both paths dismiss the activity's
 * progressDialog, so that dialog must exist before the request is sent.
 */
package app.callbacks;

import android.view.View;

import java.util.ArrayList;

import math.tricks.shortcuts.activity.MockInstructionActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.data.ResponseListener;
import app.model.Question;
import app.model.Topic;

/**
 * onError Method callback for when json returned from the server
 */
public class MockQuestionsResponse implements ResponseListener{
    /**
     * The screen whose public fields this callback reads and writes; it is fixed at construction.
     */
    public final MockInstructionActivity activity;
    public MockQuestionsResponse(MockInstructionActivity activity){
        this.activity = activity;
    }

    @Override
    public void onError(String response) {
        // A missing key or a malformed reply throws JSONException. Sections added before the
        // failure stay in the activity, and the view updates below are skipped.
        try {
            JSONObject data = new JSONObject(response);
            // Results "1" and "2" run the same grouping and differ only in where the shown exam
            // name comes from. Any other result changes nothing but the dialog.
            if (data.getString("result").equals("1")) {
                JSONArray array = data.getJSONArray("exam_section");
                // Each section collects the questions whose "name" equals it, ignoring case. A
                // question that matches no section is dropped.
                for (int i = 0; i < array.length(); i++) {
                    ArrayList<Question> questions = new ArrayList<>();
                    // The whole question array is scanned again for every section, so the work is
                    // sections times questions. A question whose name equals two sections,
                    // ignoring case, lands in both, and its time counts twice.
                    JSONArray examQuestion = data.getJSONArray("exam_question");
                    for (int j = 0; j < examQuestion.length(); j++) {
                        JSONObject question = examQuestion.getJSONObject(j);
                        if (question.getString("name")
                                .equalsIgnoreCase(array.getString(i))) {
                            // Each question's "time" is summed as a whole number, and the sum is
                            // multiplied by 1000 for formatDuration. For example, three questions
                            // of 60 give 180, which is passed as 180000.
                            activity.totalTime += Integer.parseInt(question.
                                    getString("time"));
                            // The int arguments give the unanswered start state that Question
                            // describes. The bookmark flag comes from bookmarkStore for this id
                            // with the key "5".
                            questions.add(new Question(question.getString("id"),
                                    question.getString("question"), question.getString("image"),
                                    question.getString("option1"), question.getString("option2"),
                                    question.getString("option3"), question.getString("option4"),
                                    question.getString("option5"), question.getString("option6"),
                                    question.getString("answer"), question.getString("instruction"),
                                    question.getString("explanation"), 0, -1, 0, 0, activity.bookmarkStore.isBookmarked(question.getString("id"), "5")));
                        }
                    }
                    // A section is added even when nothing matched, so the empty-state text shows
                    // only when exam_section itself is empty.
                    Topic topic = new Topic(array.getString(i), questions,questions.size());
                    activity.questionSections.add(topic);
                    // Totals add to the activity's existing values, so they keep growing if this
                    // runs more than once.
                    activity.questionCount += questions.size();
                }
                // If sections exist but none matched a question, this branch still runs: the count
                // shows 0 and the start button appears.
                if (activity.questionSections.size() <= 0) {
                    activity.noQuestionText.setVisibility(View.VISIBLE);
                } else {
                    // A preset examName is kept, and only an empty one is filled from "title".
                    if (activity.examName.equals("")) {
                        activity.examName = data.getString("title");
                        activity.examNameText.setText(activity.examName);
                    } else {
                        activity.examNameText.setText(activity.examName);
                    }
                    activity.totalQuestionsText.setText(String.valueOf(activity.questionCount));
                    activity.totalDurationText
                            .setText(MockInstructionActivity
                                    .formatDuration(activity, (activity.totalTime * 1000)));
                    // An empty description shows instructionLayout. Otherwise the description is
                    // wrapped in a page whose style fits images to the view width.
                    if (data.getString("description").equals("")) {
                        activity.instructionLayout.setVisibility(View.VISIBLE);
                    } else {
                        String styles = "<html><head><style type=\"text/css\">img{display: inline;height: auto !important;width: 100%;max-width: 100%;}body{color: #000000; text-align: justify; line-height:20px; font-size:15px;}</style></head><body>";
                        String description = styles + (data.getString("description")) + "</body></html>";
                        // The wrapped page is loaded with no base URL, so images in the
                        // description need absolute sources to load.
                        activity.instructionWebView.loadDataWithBaseURL(null, description, "text/html", "utf-8", null);
                        activity.instructionWebView.setVisibility(View.VISIBLE);
                    }
                    // The start button is revealed only here, once at least one section exists.
                    activity.startExamButton.setVisibility(View.VISIBLE);
                }
            }
            else if (data.getString("result").equals("2"))
            {
                // Same grouping as for result "1"; only the exam-name source below differs.
                JSONArray array = data.getJSONArray("exam_section");
                for (int i = 0; i < array.length(); i++) {
                    ArrayList<Question> questions = new ArrayList<>();
                    JSONArray examQuestion = data.getJSONArray("exam_question");
                    for (int j = 0; j < examQuestion.length(); j++) {
                        JSONObject question = examQuestion.getJSONObject(j);
                        if (question.getString("name")
                                .equalsIgnoreCase(array.getString(i))) {
                            activity.totalTime += Integer.parseInt(question.
                                    getString("time"));
                            questions.add(new Question(question.getString("id"),
                                    question.getString("question"), question.getString("image"),
                                    question.getString("option1"), question.getString("option2"),
                                    question.getString("option3"), question.getString("option4"),
                                    question.getString("option5"), question.getString("option6"),
                                    question.getString("answer"), question.getString("instruction"),
                                    question.getString("explanation"), 0, -1, 0, 0, activity.bookmarkStore.isBookmarked(question.getString("id"), "5")));
                        }
                    }
                    Topic topic = new Topic(array.getString(i), questions, questions.size());
                    activity.questionSections.add(topic);
                    activity.questionCount += questions.size();
                }
                if (activity.questionSections.size() <= 0) {
                    activity.noQuestionText.setVisibility(View.VISIBLE);
                } else {
                    // For result "2", the shown name is always the reply's "exam_name", and
                    // activity.examName is left unchanged, unlike for result "1".
                    activity.examNameText.setText(data.getString("exam_name"));
                    activity.totalQuestionsText.setText(String.valueOf(activity.questionCount));
                    activity.totalDurationText
                            .setText(MockInstructionActivity
                                    .formatDuration(activity, (activity.totalTime * 1000)));
                    if (data.getString("description").equals("")) {
                        activity.instructionLayout.setVisibility(View.VISIBLE);
                    } else {
                        String styles = "<html><head><style type=\"text/css\">img{display: inline;height: auto !important;width: 100%;max-width: 100%;}body{color: #000000; text-align: justify; line-height:20px; font-size:15px;}</style></head><body>";
                        String description = styles + (data.getString("description")) + "</body></html>";
                        activity.instructionWebView.loadDataWithBaseURL(null, description, "text/html", "utf-8", null);
                        activity.instructionWebView.setVisibility(View.VISIBLE);
                    }
                    activity.startExamButton.setVisibility(View.VISIBLE);
                }
            }
        }
        catch (JSONException e)
        {
            // The failure is only logged. Views set before it keep their state, and no empty-state
            // or error text is shown.
            e.printStackTrace();
        }
        // Runs after both a handled result and a parse failure.
        activity.progressDialog.dismiss();
    }

    @Override
    public void onSuccess(String message) {
        // Dismisses first, then shows the message in errorText; the question views and the start
        // button are not touched.
        activity.progressDialog.dismiss();
        activity.errorText.setText(message);
        activity.errorText.setVisibility(View.VISIBLE);
    }


}
