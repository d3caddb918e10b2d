/*
 * Loads the home screen's category sections from the server and shows them in a vertical list,
 * with a banner ad and swipe-to-refresh. loadHome runs on view creation and on each swipe; its
 * callback rebuilds the categories list, attaches the adapter when anything came back, and
 * otherwise shows a message in errorText. Every outcome of a request stops the refresh spinner
 * through HomeRefreshTask and dismisses progressDialog.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

import math.tricks.shortcuts.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.HomeSectionAdapter;
import app.data.ApiRequester;
import app.data.ResponseListener;
import app.model.Category2;
import common.dialog.DialogUtil;
import common.util.RequestParams;
import com.google.android.gms.ads.AdRequest;

public class HomeFragment extends Fragment {

    public Context context;
    public ProgressDialog progressDialog;
    public View rootView;
    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public ArrayList<Category2> categories;
    public HomeSectionAdapter categoryAdapter;
    public SwipeRefreshLayout swipeRefresh;
    public AppCompatTextView errorText;
    public AdView adView;

    public HomeFragment() {
    }

    /**
     * Makes errorText visible with the given text and leaves the list's visibility to the caller.
     */
    public static void showError(HomeFragment fragment, String error) {
        fragment.errorText.setVisibility(View.VISIBLE);
        fragment.errorText.setText(error);
    }

    /**
     * Posts HomeRefreshTask to the refresh layout so the spinner is turned off from its message
     * queue.
     */
    public static void stopRefresh(HomeFragment fragment) {
        fragment.swipeRefresh.post(new HomeRefreshTask(fragment));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        context = getContext();
        progressDialog = DialogUtil.createProgressDialog(context);
        adView = rootView.findViewById(R.id.adView);
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        adView.loadAd(adRequest);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        errorText = (AppCompatTextView) rootView.findViewById(R.id.errorTextView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rvHome);
        layoutManager = new LinearLayoutManager(context);
        this.recyclerView.setLayoutManager(this.layoutManager);
        // The adapter is not attached here; loadHome attaches it only after a non-empty response,
        // so until then the RecyclerView has no adapter.
        categoryAdapter = new HomeSectionAdapter(this.context);
        categories = new ArrayList<>();

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHome();
            }
        });
        loadHome();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public final void loadHome() {
        // The request parameters are built by RequestParams from progressDialog, and every
        // callback path below dismisses that dialog.
        HashMap submitData = RequestParams.createParams(progressDialog);
        ApiRequester apiRequester = new ApiRequester(context, "https://api.example/mobileapp/getHomeData", submitData, new ResponseListener() {
            @Override
            public void onError(String message) {
                try {
                    JSONObject jObject = new JSONObject(message);
                    JSONArray jCategory = jObject.getJSONArray("category");
                    // Clearing before parsing makes each refresh replace the sections instead of
                    // appending to them.
                    categories.clear();
                    for (int i = 0; i < jCategory.length(); i++) {
                        JSONObject g = jCategory.getJSONObject(i);
                        // Each category carries its childs array unparsed; a missing key in any
                        // entry throws and goes to the catch.
                        Category2 category = new Category2(
                                g.getString("c_id"),
                                g.getString("category"),
                                g.getString("image"),
                                g.getString("parent"),
                                g.getString("menu"),
                                g.getString("link"),
                                g.getJSONArray("childs")
                        );
                        categories.add(category);
                    }

                    if (categories.size() > 0) {
                        // The adapter gets the same list object, and setting the adapter again on
                        // each refresh makes the RecyclerView rebind all rows.
                        categoryAdapter.sections = categories;
                        recyclerView.setAdapter(categoryAdapter);
                        recyclerView.setVisibility(View.VISIBLE);
                        errorText.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        // An empty category array hides the list and shows a fixed message.
                        showError(HomeFragment.this, "No Data Found");
                    }

                    stopRefresh(HomeFragment.this);
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error can come after categories was cleared or partly filled;
                    // notifying the adapter redraws it from that list if the list was handed over
                    // on an earlier load.
                    categoryAdapter.notifyDataSetChanged();
                    showError(HomeFragment.this, "Something went wrong.");
                    stopRefresh(HomeFragment.this);
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(String message) {
                showError(HomeFragment.this, message);
                stopRefresh(HomeFragment.this);
                progressDialog.dismiss();
            }
        });
        apiRequester.sendRequest();
    }

}
