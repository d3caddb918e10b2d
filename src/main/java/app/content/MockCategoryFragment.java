/*
 * Loads mock test categories and shows the sub-categories of the first returned category as a
 * two-column grid, with a banner ad and swipe-to-refresh. loadMockCategories runs on view creation
 * and on each swipe; its callback refills categories, hands that list to the adapter and notifies
 * it. Every response stops the spinner through MockRefreshTask and dismisses progressDialog,
 * whether parsing succeeds or not.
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

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

import math.tricks.shortcuts.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.CategoryAdapter2;
import app.data.ApiRequester;
import app.data.ResponseListener;
import app.model.Category2;
import common.dialog.DialogUtil;
import common.util.RequestParams;
import com.google.android.gms.ads.AdRequest;

public class MockCategoryFragment extends Fragment {

    public Context context;
    public ProgressDialog progressDialog;
    public View rootView;
    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public ArrayList<Category2> categories;
    public CategoryAdapter2 adapter;
    public SwipeRefreshLayout swipeRefresh;
    public AppCompatTextView errorText;
    public AdView adView;

    public MockCategoryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_test, container, false);
        context = getContext();
        progressDialog = DialogUtil.createProgressDialog(context);
        adView = rootView.findViewById(R.id.adView);
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        adView.loadAd(adRequest);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        errorText = (AppCompatTextView) rootView.findViewById(R.id.errorTextView);
        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabType);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rvMockCategory);
        recyclerView.setNestedScrollingEnabled(false);
        // Two columns, so five sub-categories lay out as rows of 2, 2 and 1.
        layoutManager = new GridLayoutManager(context, 2);
        this.recyclerView.setLayoutManager(this.layoutManager);
        // As in HomeFragment, the adapter is attached only after a load yields at least one
        // category.
        adapter = new CategoryAdapter2(this.context);
        categories = new ArrayList<>();

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMockCategories();
            }
        });

        loadMockCategories();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public final void loadMockCategories() {
        // The parameters come from RequestParams, built with progressDialog, which both callbacks
        // dismiss.
        HashMap submitData = RequestParams.createParams(progressDialog);
        ApiRequester apiRequester = new ApiRequester(this.context, "https://api.example/mobileapp/getMockCategory", submitData, new ResponseListener() {
            @Override
            public void onError(String message) {
                try {
                    JSONObject jObject = new JSONObject(message);
                    JSONArray jCategory = jObject.getJSONArray("category");
                    // Cleared before parsing so a refresh replaces the grid's contents; when the
                    // adapter already holds this list, the clear empties it too.
                    categories.clear();
                    // Only the first category is read; an empty category array makes
                    // getJSONObject(0) throw JSONException, which the catch below absorbs.
                    JSONObject firstObj = jCategory.getJSONObject(0);
                    // If the first category has no childs key, the list stays empty.
                    if (firstObj.has("childs")) {
                        JSONArray jArray;
                        JSONArray jChild = firstObj.getJSONArray("childs");
                        for (int i = 0; i < jChild.length(); i++) {
                            JSONObject j = jChild.getJSONObject(i);
                            // A child's own childs array is passed on when present; otherwise
                            // Category2 receives null for that entry.
                            if (j.has("childs")) {
                                jArray = j.getJSONArray("childs");
                            } else {
                                jArray = null;
                            }
                            Category2 category = new Category2(
                                    j.getString("c_id"),
                                    j.getString("category"),
                                    j.getString("image"),
                                    j.getString("parent"),
                                    j.getString("menu"),
                                    j.getString("link"),
                                    jArray
                            );
                            categories.add(category);
                        }
                    }

                    // An empty result empties the grid and shows no message, unlike
                    // HomeFragment.
                    if (categories.size() > 0) {
                        // The adapter reads this same list, and setAdapter attaches it on each
                        // non-empty load.
                        adapter.categories = categories;
                        recyclerView.setAdapter(adapter);
                        errorText.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try/catch for every parse outcome, so the grid redraws from the
                // shared list even when parsing failed part way.
                adapter.notifyDataSetChanged();

                // The spinner and progress dialog are released on both the parsed path and the
                // failed path.
                swipeRefresh.post(new MockRefreshTask(MockCategoryFragment.this));
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(String message) {
                progressDialog.dismiss();
                // The order differs from the parse path, but the effect is the same: the dialog is
                // dismissed, the spinner stopped, then the message shown.
                swipeRefresh.post(new MockRefreshTask(MockCategoryFragment.this));

                errorText.setVisibility(View.VISIBLE);
                errorText.setText(message);
            }
        });
        apiRequester.sendRequest();
    }
}
