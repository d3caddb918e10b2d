/*
 * Builds the exam instruction screen from the server's JSON reply. onError parses the reply and
 * groups the flat exam_question array into one Topic per name in exam_section, adding each
 * question's time and count to the activity's fields. It then shows the exam name, question total,
 * duration, instructions and start button, or a no-question message if no sections were built.
 * totalTime, selectedOption and questionSectionList are added onto, not reset, so they start from
 * whatever the activity held before. onSuccess only closes the progress dialog and shows the given
 * text.
 */
package app.callbacks;

import android.view.View;

import java.util.ArrayList;

import math.tricks.shortcuts.activity.ExamInstructionActivity;

import app.data.ResponseListener;
import app.model.Question;
import app.model.Topic;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamInstructionResponse implements ResponseListener {

    /**
     * Activity whose views and fields this callback reads and writes on every reply.
     */
    public final ExamInstructionActivity activity;

    public ExamInstructionResponse(ExamInstructionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        // Shows the given text unchanged in the error view and does not parse it.
        activity.progressDialog.dismiss();
        activity.errorText.setText(result);
        activity.errorText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(String result) {
        // Results "1" and "2" build sections the same way and differ only in where the exam name
        // comes from. Any other result changes no view. A JSONException from a missing key stops
        // the parse partway, keeps any sections already added, and still reaches the dialog
        // dismissal at the end.
        try {
            JSONObject response = new JSONObject(result);
            if (response.getString("result").equals("1")) {
                JSONArray sections = response.getJSONArray("exam_section");
                // Each name in exam_section becomes one Topic, so the nested loops cost sections
                // times questions. For example, with sections ["Algebra","Geometry"], a question
                // named "algebra" goes into Algebra and a question named "Trig" goes into no
                // section.
                for (int i=0; i < sections.length();i++)
                {
                    ArrayList<Question> sectionQuestions = new ArrayList<>();
                    JSONArray questions = response.getJSONArray("exam_question");

                    for (int j=0; j < questions.length();j++)
                    {
                        JSONObject question = questions.getJSONObject(j);
                        if (question.getString("name").equalsIgnoreCase(sections.getString(i)))
                        {
                            // The time values are summed across all matched questions and later
                            // multiplied by 1000 before formatting. For example, three questions
                            // with time "60" make totalTime 180, and 180000 is passed to
                            // formatDuration.
                            activity.totalTime = activity.totalTime + Integer.parseInt(question.getString("time"));
                            // The last five arguments are the fixed values 0, -1, 0, 0 and a
                            // bookmark flag, which bookmarkStore looks up by question id with the
                            // key "4".
                            sectionQuestions.add(new Question(question.getString("id"), question.getString("question"), question.getString("image"), question.getString("option1"), question.getString("option2"), question.getString("option3"), question.getString("option4"), question.getString("option5"), question.getString("option6"), question.getString("answer"), question.getString("instruction"), question.getString("explanation"), 0, -1, 0, 0, activity.bookmarkStore.isBookmarked(question.getString("id"), "4")));
                        }
                    }
                    // A Topic is added even when no question matched it, with count 0. Because of
                    // this the size check below is true whenever exam_section is non-empty.
                    activity.questionSectionList.add(new Topic(sections.getString(i), sectionQuestions, sectionQuestions.size()));
                    // selectedOption works here as a running question total, and it is what the
                    // screen shows as the total question count.
                    activity.selectedOption = activity.selectedOption + sectionQuestions.size();
                }

                if (activity.questionSectionList.size() > 0) {
                    // The reply's title is used only when the activity has no exam name yet; a
                    // name that is already set is kept.
                    if (activity.examName.equals("")) activity.examName = response.getString("title");
                    activity.examNameText.setText(activity.examName);

                    activity.totalQuestionsText.setText(String.valueOf(activity.selectedOption));
                    // Converts the summed seconds to milliseconds for formatDuration.
                    activity.totalDurationText.setText(ExamInstructionActivity.formatDuration(activity, activity.totalTime * 1000L));

                    // An empty description shows the fixed instruction layout. Otherwise the
                    // description HTML is wrapped in a page whose CSS scales images to the view
                    // width and justifies the text.
                    if (response.getString("description").equals("")) {
                        activity.instructionLayout.setVisibility(View.VISIBLE);
                    } else {
                        final String mimeType = "text/html";
                        final String encoding = "utf-8";
                        String htmlText = "<html><head><style type=\"text/css\">img{display: inline;height: auto !important;width: 100%;max-width: 100%;}body{color: #000000; text-align: justify; line-height:20px; font-size:15px;}</style></head><body>" + response.getString("description") + "</body></html>";
                        activity.instructionWebView.loadDataWithBaseURL(null, htmlText, mimeType, encoding, null);
                        activity.instructionWebView.setVisibility(View.VISIBLE);
                    }
                    // The start button appears only when at least one section was built.
                    activity.startExamButton.setVisibility(View.VISIBLE);
                } else {
                    activity.noQuestionText.setVisibility(View.VISIBLE);
                }
            } else if (response.getString("result").equals("2")) {
                JSONArray sections = response.getJSONArray("exam_section");
                for (int i=0; i < sections.length();i++)
                {
                    ArrayList<Question> sectionQuestions = new ArrayList<>();
                    JSONArray questions = response.getJSONArray("exam_question");

                    for (int j=0; j < questions.length();j++)
                    {
                        JSONObject question = questions.getJSONObject(j);
                        if (question.getString("name").equalsIgnoreCase(sections.getString(i)))
                        {
                            activity.totalTime = activity.totalTime + Integer.parseInt(question.getString("time"));
                            sectionQuestions.add(new Question(question.getString("id"), question.getString("question"), question.getString("image"), question.getString("option1"), question.getString("option2"), question.getString("option3"), question.getString("option4"), question.getString("option5"), question.getString("option6"), question.getString("answer"), question.getString("instruction"), question.getString("explanation"), 0, -1, 0, 0, activity.bookmarkStore.isBookmarked(question.getString("id"), "4")));
                        }
                    }
                    activity.questionSectionList.add(new Topic(sections.getString(i), sectionQuestions, sectionQuestions.size()));
                    activity.selectedOption = activity.selectedOption + sectionQuestions.size();
                }

                if (activity.questionSectionList.size() > 0) {
                    // This branch always uses the reply's exam_name and never reads or updates
                    // activity.examName.
                    activity.examNameText.setText(response.getString("exam_name"));

                    activity.totalQuestionsText.setText(String.valueOf(activity.selectedOption));
                    activity.totalDurationText.setText(ExamInstructionActivity.formatDuration(activity, activity.totalTime * 1000L));

                    if (response.getString("description").equals("")) {
                        activity.instructionLayout.setVisibility(View.VISIBLE);
                    } else {
                        final String mimeType = "text/html";
                        final String encoding = "utf-8";
                        String htmlText = "<html><head><style type=\"text/css\">img{display: inline;height: auto !important;width: 100%;max-width: 100%;}body{color: #000000; text-align: justify; line-height:20px; font-size:15px;}</style></head><body>" + response.getString("description") + "</body></html>";
                        activity.instructionWebView.loadDataWithBaseURL(null, htmlText, mimeType, encoding, null);
                        activity.instructionWebView.setVisibility(View.VISIBLE);
                    }
                    activity.startExamButton.setVisibility(View.VISIBLE);
                } else {
                    activity.noQuestionText.setVisibility(View.VISIBLE);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after every result code and after a JSONException alike.
        activity.progressDialog.dismiss();
    }
}
