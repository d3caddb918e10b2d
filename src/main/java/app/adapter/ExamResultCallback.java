/*
 * Handles the reply to an exam-solution request made from ExamReportAdapter. The reply payload
 * arrives through onError, where it is parsed into one Topic per listed section, each holding the
 * questions whose name matches that section. The sections are then sent, with the report's stored
 * figures, to ExamResultActivity or MockResultActivity. onSuccess only shows the message through
 * the adapter's Notifier, and both paths dismiss the adapter's progressDialog.
 */
package app.adapter;

import android.content.Intent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import math.tricks.shortcuts.activity.ExamResultActivity;
import math.tricks.shortcuts.activity.MockResultActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.data.ResponseListener;
import app.model.ExamReport;
import app.model.Question;
import app.model.Topic;

public class ExamResultCallback implements ResponseListener {
    /**
     * The attempt that was tapped; it supplies the ids, timings and per-section figures copied
     * into the intent.
     */
    public final ExamReport examReport;
    /**
     * Source of context, progressDialog, resultHandler, answerStore and examType.
     */
    public final ExamReportAdapter owner;

    @Override
    public void onSuccess(String message) {
        owner.progressDialog.dismiss();
        owner.resultHandler.showToast(owner.context, message);
    }

    @Override
    public void onError(String errorMessage) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(errorMessage);
            ArrayList<Topic> sectionList = new ArrayList<>();
            JSONArray sectionArray = jsonObject.getJSONArray("exam_section");

            // Each section scans the whole exam_question array and keeps the entries whose name
            // equals the section name ignoring case; for example, a question named "maths" lands
            // in section "Maths". A question matching no section is dropped, and one matching two
            // sections is added to both.
            for (int i = 0; i < sectionArray.length(); i++) {
                ArrayList<Question> questionList = new ArrayList<>();
                JSONArray qArray = jsonObject.getJSONArray("exam_question");
                for (int j = 0; j < qArray.length(); j++) {
                    JSONObject jsonObject1 = qArray.getJSONObject(j);
                    if (jsonObject1.getString("name").equalsIgnoreCase(sectionArray.getString(i))) {
                        // answer_status and user_answer arrive as strings and are parsed to int,
                        // the two other numeric arguments are fixed at -1 and 0, and the bookmark
                        // state comes from answerStore for this exam type.
                        Question question = new Question(
                                jsonObject1.getString("id"),
                                jsonObject1.getString("question"),
                                jsonObject1.getString("image"),
                                jsonObject1.getString("option1"),
                                jsonObject1.getString("option2"),
                                jsonObject1.getString("option3"),
                                jsonObject1.getString("option4"),
                                jsonObject1.getString("option5"),
                                jsonObject1.getString("option6"),
                                jsonObject1.getString("answer"),
                                jsonObject1.getString("instruction"),
                                jsonObject1.getString("explanation"),
                                Integer.parseInt(jsonObject1.getString("answer_status")),
                                -1,
                                Integer.parseInt(jsonObject1.getString("user_answer")),
                                0,
                                owner.answerStore.isBookmarked(jsonObject1.getString("id"), owner.examType)
                        );
                        questionList.add(question);
                    }
                }
                Topic questionSection = new Topic(sectionArray.getString(i), questionList, questionList.size());
                sectionList.add(questionSection);
            }
            Intent intent;

            // Exam type "4" opens ExamResultActivity; every other type opens MockResultActivity
            // with the same extras.
            if (owner.examType.equals("4")) {
                intent = new Intent(owner.context, ExamResultActivity.class);
            } else {
                intent = new Intent(owner.context, MockResultActivity.class);
            }
            intent.putExtra("questionSectionList", sectionList);
            intent.putExtra("exam_id", examReport.examId);
            intent.putExtra("exam_name", examReport.examName);
            // exam_time is totalTime times 1000 as a string, so "90" becomes "90000", while
            // total_time keeps the raw value.
            intent.putExtra("exam_time", String.valueOf(Integer.parseInt(examReport.totalTime) * 1000));
            intent.putExtra("total_time", examReport.totalTime);
            intent.putExtra("remain_time", examReport.remainTime);
            // total_user and rank are the only figures read from the reply; the section names and
            // the per-section totals and counts come from the stored report.
            intent.putExtra("total_users", jsonObject.getString("total_user"));
            intent.putExtra("rank", jsonObject.getString("rank"));
            intent.putExtra("sec_name", examReport.sectionName);
            intent.putExtra("total_sec", examReport.totalMarks);
            intent.putExtra("correct_sec", examReport.correct);
            intent.putExtra("wrong_sec", examReport.wrong);
            intent.putExtra("skip_sec", examReport.skipped);

            // If the date cannot be parsed, exam_date is left out and the screen still opens.
            try {
                intent.putExtra("exam_date", new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.ENGLISH).parse(examReport.examDate)));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            owner.context.startActivity(intent);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        owner.progressDialog.dismiss();
    }

    public ExamResultCallback(ExamReportAdapter owner, ExamReport report) {
        this.owner = owner;
        this.examReport=report;
    }
}
