/*
 * Lists the exam results recorded for the session user, one ExamReport per row, and reloads them
 * when the user swipes. Each load posts ProfileExamsStartRefresher, sends the stored userid, and
 * handles the reply. The onError callback parses the "exam" array into the shared exams list and
 * shows either the list or an empty message. The onSuccess callback puts the raw response into the
 * label. Every outcome posts ProfileExamsStopRefresher.
 */
package app.content;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

import math.tricks.shortcuts.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.data.SessionManager;
import app.model.ExamReport;
import app.adapter.ExamReportAdapter;
import app.data.ApiRequester;
import app.data.ResponseListener;

public class ProfileExamsFragment extends Fragment {
    public View rootView;
    public Context context;
    public SessionManager session;

    public SwipeRefreshLayout refreshLayout;
    public AppCompatTextView errorText;

    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;

    public ExamReportAdapter adapter;
    /**
     * After the first nonempty load, the adapter holds this same list object, so clear and refill
     * act on the adapter's data directly.
     */
    public ArrayList<ExamReport> exams;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile_exams, container, false);
        context = getContext();
        RelativeLayout rlRoot = rootView.findViewById(R.id.rlRoot);
        session = new SessionManager(context);

        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        errorText = rootView.findViewById(R.id.errorTextView);

        recyclerView = rootView.findViewById(R.id.rvExam);
        recyclerView.setNestedScrollingEnabled(false);

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        // Built with "4", whereas ProfileMocksFragment builds the same adapter type with "5".
        adapter = new ExamReportAdapter(context, "4");
        exams = new ArrayList<>();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadExams();
            }
        });
        loadExams();

        return rootView;
    }

    public final void loadExams() {
        // Queued on the view's UI-thread queue, so it works from onCreateView before the layout is
        // attached.
        refreshLayout.post(new ProfileExamsStartRefresher(this));

        HashMap params = new HashMap<>();
        // The userid is looked up again on every load. A session with no userid puts null under
        // the key.
        params.put("userid", session.getUserDetails().get("userid"));

        ApiRequester requester = new ApiRequester(context, "http://quizserver.example/mobileapp/getUserExam", params, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                refreshLayout.post(new ProfileExamsStopRefresher(ProfileExamsFragment.this));
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(response);
            }

            @Override
            public void onError(String response) {
                try {
                    // Cleared before parsing, so a failed parse leaves only the reports read
                    // before the error.
                    exams.clear();
                    JSONObject rootObject = new JSONObject(response);
                    JSONArray examsObjectArray = rootObject.getJSONArray("exam");

                    for (int i = 0; i < examsObjectArray.length(); i++) {
                        JSONObject examObject = examsObjectArray.getJSONObject(i);
                        // All twelve keys are required. For example, if the second of four reports
                        // lacks "remain_time", only the first stays in the list and the label
                        // shows the generic message.
                        ExamReport exam = new ExamReport(examObject.getString("id"), examObject.getString("exam_id"), examObject.getString("exam_name"), examObject.getString("exam_section"), examObject.getString("total_ques"), examObject.getString("total_correct_ques"), examObject.getString("skip_ques"), examObject.getString("correct_ques"), examObject.getString("wrong_ques"), examObject.getString("date"), examObject.getString("total_time"), examObject.getString("remain_time"));
                        exams.add(exam);
                    }

                    // An empty array shows the no-exam message without touching the adapter. A
                    // nonempty one hides the label and attaches the list.
                    if (exams.size() > 0) {
                        errorText.setVisibility(View.GONE);
                        adapter.examList = exams;
                        recyclerView.setAdapter(adapter);
                    } else {
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText("No Exam given by you");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText("Something went wrong.");
                }
                // Reached on both the parsed and the failed path, so the list redraws from the
                // current contents of exams.
                adapter.notifyDataSetChanged();
                refreshLayout.post(new ProfileExamsStopRefresher(ProfileExamsFragment.this));
            }
        });
        requester.sendRequest();
    }
}
