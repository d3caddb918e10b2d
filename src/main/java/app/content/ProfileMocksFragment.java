/*
 * Lists the mock-test results recorded for the session user and reloads them when the user swipes.
 * It reuses the ExamReport model and adapter, reading a "mock" array instead of "exam". Each load
 * posts ProfileMocksStartRefresher, sends the stored userid, and handles the reply. The onError
 * callback parses into the shared mocks list and shows either the list or an empty message. The
 * onSuccess callback shows the raw response in the label. Every outcome posts
 * ProfileMocksStopRefresher.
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

public class ProfileMocksFragment extends Fragment {
    public View rootView;
    public Context context;
    public SessionManager session;

    public SwipeRefreshLayout refreshLayout;
    public AppCompatTextView errorText;

    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;

    public ExamReportAdapter adapter;
    /**
     * After the first nonempty load, the adapter holds this same list object, so clearing it also
     * clears the adapter's data.
     */
    public ArrayList<ExamReport> mocks;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile_mocks, container, false);
        context = this.getContext();
        RelativeLayout rlRoot = rootView.findViewById(R.id.rlRoot);
        session = new SessionManager(context);

        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        errorText = rootView.findViewById(R.id.errorTextView);

        recyclerView = rootView.findViewById(R.id.rvMock);
        recyclerView.setNestedScrollingEnabled(false);

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        // Built with "5", whereas ProfileExamsFragment builds the same adapter type with "4".
        adapter = new ExamReportAdapter(context, "5");
        mocks = new ArrayList<>();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMocks();
            }
        });
        loadMocks();

        return rootView;
    }

    public final void loadMocks() {
        // Queued on the view so the spinner and label update on the UI thread, even before the
        // layout is attached.
        refreshLayout.post(new ProfileMocksStartRefresher(this));

        HashMap params = new HashMap<>();
        // The userid is read from the session on every load. If it is absent, null is stored under
        // the key.
        params.put("userid", session.getUserDetails().get("userid"));

        ApiRequester requester = new ApiRequester(context, "http://quizserver.example/mobileapp/getUserMock", params, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                refreshLayout.post(new ProfileMocksStopRefresher(ProfileMocksFragment.this));
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(response);
            }

            @Override
            public void onError(String response) {
                try {
                    // Cleared before parsing, so a failed parse keeps only the reports read before
                    // the error.
                    mocks.clear();
                    JSONObject rootObject = new JSONObject(response);
                    JSONArray mocksObjectArray = rootObject.getJSONArray("mock");

                    for (int i = 0; i < mocksObjectArray.length(); i++) {
                        JSONObject mockObject = mocksObjectArray.getJSONObject(i);
                        // The same twelve keys as an exam report are required. A missing key
                        // throws, and the catch abandons the remaining entries.
                        ExamReport mock = new ExamReport(mockObject.getString("id"), mockObject.getString("exam_id"), mockObject.getString("exam_name"), mockObject.getString("exam_section"), mockObject.getString("total_ques"), mockObject.getString("total_correct_ques"), mockObject.getString("skip_ques"), mockObject.getString("correct_ques"), mockObject.getString("wrong_ques"), mockObject.getString("date"), mockObject.getString("total_time"), mockObject.getString("remain_time"));
                        mocks.add(mock);
                    }

                    // Zero mocks shows the no-mock message and leaves the adapter untouched. One
                    // or more hides the label and attaches the list.
                    if (mocks.size() > 0) {
                        errorText.setVisibility(View.GONE);
                        adapter.examList = mocks;
                        recyclerView.setAdapter(adapter);
                    } else {
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText("No Mock Test given by you");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText("Something went wrong.");
                }
                // Runs after the parse or the catch, so the list redraws from whatever mocks now
                // holds.
                adapter.notifyDataSetChanged();
                refreshLayout.post(new ProfileMocksStopRefresher(ProfileMocksFragment.this));
            }
        });
        requester.sendRequest();
    }
}
