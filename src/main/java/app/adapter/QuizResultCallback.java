/*
 * Receives the solution for one quiz attempt and opens QuizResultActivity with it. The question
 * list, total user count and rank come from the response. Timing, marks and the date come from the
 * QuizReport that QuizReportAdapter passed in. As with the other callbacks in this package, the
 * payload is handled in onError while onSuccess only shows the text, and both dismiss the
 * adapter's progress dialog.
 */
package app.adapter;

import android.content.Intent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.data.ResponseListener;
import app.model.Question;
import app.model.QuizReport;
import math.tricks.shortcuts.activity.QuizResultActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizResultCallback implements ResponseListener {

    public final QuizReport quiz;
    public final QuizReportAdapter adapter;

    public QuizResultCallback(QuizReportAdapter adapter, QuizReport quiz) {
        this.adapter = adapter;
        this.quiz = quiz;
    }

    @Override
    public void onSuccess(String response) {
        adapter.progressDialog.dismiss();
        adapter.quizHelper.showToast(adapter.context, response);
    }

    @Override
    public void onError(String response) {
        try {
            JSONObject res = new JSONObject(response);
            ArrayList<Question> localQuestions = new ArrayList<>();
            JSONArray questionArray = res.getJSONArray("quiz_question");
            for (int i = 0; i < questionArray.length(); i++) {
                JSONObject question = questionArray.getJSONObject(i);
                // For each question, answer_status and user_answer are parsed to int, and the
                // bookmark state is looked up in localStore under the key "3". The -1 and 0
                // arguments are the same for every question.
                localQuestions.add(new Question(question.getString("id"), question.getString("question"), question.getString("image"), question.getString("option1"), question.getString("option2"), question.getString("option3"), question.getString("option4"), question.getString("option5"), question.getString("option6"), question.getString("answer"), question.getString("instruction"), question.getString("explanation"), Integer.parseInt(question.getString("answer_status")), -1, Integer.parseInt(question.getString("user_answer")), 0,
                        adapter.localStore.isBookmarked(question.getString("id"), "3")));

            }
            Intent resultIntent = new Intent(adapter.context, QuizResultActivity.class);
            resultIntent.putExtra("questionList", localQuestions);
            resultIntent.putExtra("quiz_id", quiz.quizId);
            resultIntent.putExtra("quiz_name", quiz.quizName);
            // quiz_time is totalTime multiplied by 1000 (for example, "300" becomes "300000"),
            // while total_time keeps the original string.
            resultIntent.putExtra("quiz_time", String.valueOf(Integer.parseInt(quiz.totalTime) * 1000));
            resultIntent.putExtra("total_time", quiz.totalTime);
            resultIntent.putExtra("remain_time", quiz.remainTime);
            resultIntent.putExtra("total_users", res.getString("total_user"));
            resultIntent.putExtra("rank", res.getString("rank"));
            resultIntent.putExtra("total", quiz.totalMarks);
            resultIntent.putExtra("correct", quiz.correct);
            resultIntent.putExtra("wrong", quiz.wrong);
            resultIntent.putExtra("skipped", quiz.skipped);
            // The inner try means a bad date drops only the quiz_date extra; the result screen
            // still opens.
            try {
                resultIntent.putExtra("quiz_date", new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.ENGLISH).parse(quiz.date)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            adapter.context.startActivity(resultIntent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs whether the parse succeeded or threw JSONException, so the dialog closes in both
        // cases.
        adapter.progressDialog.dismiss();
    }
}
