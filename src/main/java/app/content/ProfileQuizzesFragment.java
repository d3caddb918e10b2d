/*
 * Loads the signed-in user's quiz reports from a server and lists them, with pull-to-refresh.
 * onCreateView sets up the views and the session and then calls loadQuizzes, and each swipe calls
 * it again. loadQuizzes posts ShowQuizLoadingRunnable to start the spinner and sends the user id
 * from SessionManager through ApiRequester. The listener fills quizList, points QuizReportAdapter
 * at it or shows a message, and posts HideQuizLoadingRunnable. Both runnables read refreshLayout
 * and errorText from this fragment, so those fields must be set before the first load.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.QuizReportAdapter;
import app.data.ApiRequester;
import app.data.ResponseListener;
import app.data.SessionManager;
import app.model.QuizReport;
import math.tricks.shortcuts.R;

public class ProfileQuizzesFragment extends Fragment {

    public View rootView;
    public Context context;
    public SwipeRefreshLayout refreshLayout;
    public AppCompatTextView errorText;
    public RecyclerView quizRecycler;
    public RecyclerView.LayoutManager layoutManager;
    public ArrayList<QuizReport> quizList;
    public QuizReportAdapter quizAdapter;
    /**
     * Supplies the user id sent with each request.
     */
    public SessionManager userSession;

    public ProfileQuizzesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile_quizs, container, false);
        context = getContext();
        RelativeLayout rlRoot = rootView.findViewById(R.id.rlRoot);
        userSession = new SessionManager(context);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        errorText = rootView.findViewById(R.id.errorTextView);
        quizRecycler = rootView.findViewById(R.id.rvQuiz);
        quizRecycler.setNestedScrollingEnabled(false);
        // One report per row in a vertical list.
        layoutManager = new LinearLayoutManager(context);
        quizRecycler.setLayoutManager(layoutManager);
        quizAdapter = new QuizReportAdapter(context);
        // Reused by every load and cleared at the start of each parse.
        quizList = new ArrayList<>();

        // A swipe reruns the same load, and loadQuizzes starts the spinner itself.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadQuizzes();
            }
        });
        // Called only after every field used by the callbacks and runnables has been assigned.
        loadQuizzes();


        return rootView;
    }

    /**
     * Asynchronous: this returns after sendRequest, and the listener later updates quizList,
     * errorText and the spinner.
     */
    public final void loadQuizzes() {

        // Posted so that it runs on the view's queue; when called from onCreateView it waits until
        // the view is attached.
        refreshLayout.post(new ShowQuizLoadingRunnable(this));

        HashMap<String, String> postData = new HashMap<>();
        HashMap<String, String> userDetails;
        // The details are read on every load, so a refresh sends the current session's id; if the
        // map has no userid entry, null is stored as the value.
        userDetails = userSession.getUserDetails();
        postData.put("userid", userDetails.get("userid"));

        new ApiRequester(context, "https://api-host.example/mobileapp/getUserQuiz", postData, new ResponseListener() {
            @Override
            public void onSuccess(final String message) {
                // The message is shown as-is, and the list and adapter are left unchanged on this
                // path.
                refreshLayout.post(new HideQuizLoadingRunnable(ProfileQuizzesFragment.this));

                errorText.setVisibility(View.VISIBLE);
                errorText.setText(message);
            }

            @Override
            public void onError(String response) {

                try {
                    QuizReport quizReport;
                    // Clearing first makes a refresh replace the list; if parsing fails partway,
                    // only the reports read before the failure stay.
                    quizList.clear();
                    JSONObject responseObject = new JSONObject(response);

                    JSONArray LAN = responseObject.getJSONArray("quiz");

                    // For a quiz array of three objects, this adds three QuizReport entries in
                    // array order.
                    for (int i = 0; i < LAN.length(); i++) {
                        JSONObject chapterObject = LAN.getJSONObject(i);

                        // Eleven string fields are read and passed to QuizReport in this order;
                        // the first missing key throws and ends the loop.
                        quizReport = new QuizReport(chapterObject.getString("id"),
                                chapterObject.getString("quiz_id"),
                                chapterObject.getString("quiz_name"),
                                chapterObject.getString("total_ques"),
                                chapterObject.getString("total_correct_ques"),
                                chapterObject.getString("skip_ques"),
                                chapterObject.getString("correct_ques"),
                                chapterObject.getString("wrong_ques"),
                                chapterObject.getString("date"),
                                chapterObject.getString("total_time"),
                                chapterObject.getString("remain_time"));
                        quizList.add(quizReport);
                    }

                    // With an empty array the adapter is not reassigned, so it keeps any earlier
                    // reference to the now-empty quizList.
                    if (quizList.size() > 0) {
                        errorText.setVisibility(View.GONE);
                        quizAdapter.quizReports = quizList;
                        quizRecycler.setAdapter(quizAdapter);
                    } else {
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText("No Quiz given by you");
                    }

                } catch (JSONException ex) {
                    ex.printStackTrace();
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText("Something went wrong.");
                }
                // Runs on both the parsed and failed paths, so the list redraws from quizList's
                // current contents.
                quizAdapter.notifyDataSetChanged();
                // The spinner stops after each parse attempt, whether it worked or not.
                refreshLayout.post(new HideQuizLoadingRunnable(ProfileQuizzesFragment.this));
            }
        }).sendRequest();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
