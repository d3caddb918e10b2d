/*
 * Shows video categories in a two-column grid and reloads them when the user swipes. onCreateView
 * wires the views and the refresh listener, then calls loadCategories once, and every swipe calls
 * it again. Each load sends one request. Its onError callback is the path that parses the JSON
 * reply into the shared categories list. Its onSuccess callback puts the raw response text into
 * the error label. Both callbacks dismiss the progress dialog and post a HomeStopRefresher to end
 * the spinner.
 */
package app.content;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

import math.tricks.shortcuts.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.CategoryAdapter3;
import app.model.Exam;
import app.data.ApiRequester;
import app.data.ResponseListener;
import common.dialog.DialogUtil;
import common.util.RequestParams;

public class HomeVideosFragment extends Fragment {
    public View rootView;
    public Context context;

    public SwipeRefreshLayout refreshLayout;
    public AppCompatTextView errorText;
    public ProgressDialog progressDialog;

    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;

    public CategoryAdapter3 adapter;
    /**
     * Reused across loads and refilled on each parse. Once handed to the adapter, the adapter
     * holds this same list object.
     */
    public ArrayList<Exam> categories;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_videos, container, false);
        context = getContext();
        progressDialog = DialogUtil.createProgressDialog(context);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        errorText = rootView.findViewById(R.id.errorTextView);

        TabLayout tabLayout = rootView.findViewById(R.id.tabType);

        recyclerView = rootView.findViewById(R.id.rvVideoCategory);
        recyclerView.setNestedScrollingEnabled(false);

        layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new CategoryAdapter3(context);
        // The adapter is created empty and is attached to the RecyclerView only when a parse
        // produces at least one category.
        categories = new ArrayList<>();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCategories();
            }
        });
        loadCategories();
        return rootView;
    }

    public final void loadCategories() {
        // The progress dialog goes to the parameter builder, and both callbacks dismiss it when
        // the reply arrives.
        HashMap params = RequestParams.createParams(progressDialog);
        ApiRequester requester = new ApiRequester(context, "http://quizserver.example/mobileapp/getVideoCategory", params, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                progressDialog.dismiss();
                refreshLayout.post(new HomeStopRefresher(HomeVideosFragment.this));
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(response);
            }

            @Override
            public void onError(String response) {
                errorText.setVisibility(View.GONE);
                try {
                    JSONObject rootObject = new JSONObject(response);
                    JSONArray categoriesObjectArray = rootObject.getJSONArray("category");
                    // The list is cleared only after the root object and its "category" array have
                    // parsed, so a reply without that array leaves the previous categories in
                    // place.
                    categories.clear();
                    for (int i = 0; i < categoriesObjectArray.length(); i++) {
                        JSONObject categoryObject = categoriesObjectArray.getJSONObject(i);
                        JSONArray categoryObjectArray = null;
                        // "childs" is optional, and Exam receives null when it is absent. The
                        // other four keys are required, and a missing one throws and ends the
                        // loop.
                        if (categoryObject.has("childs")) categoryObjectArray = categoryObject.getJSONArray("childs");
                        Exam category = new Exam(categoryObject.getString("c_id"), categoryObject.getString("category"), categoryObject.getString("image"), categoryObject.getString("parent"), categoryObjectArray);
                        categories.add(category);
                    }

                    // With zero categories no adapter is attached and the error label stays
                    // hidden. With one or more, the shared list becomes the adapter's data.
                    if (categories.size() > 0) {
                        adapter.categories = categories;
                        recyclerView.setAdapter(adapter);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // If item 3 of 5 lacks "image", items 1 and 2 remain in categories and the
                    // label shows the generic message.
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText("Something went wrong.");
                }
                // Runs after both success and a parse failure, so the grid redraws from whatever
                // categories now holds.
                adapter.notifyDataSetChanged();
                refreshLayout.post(new HomeStopRefresher(HomeVideosFragment.this));
                progressDialog.dismiss();
            }
        });
        requester.sendRequest();
    }
}
