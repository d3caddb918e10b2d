/*
 * Fetches a list of bonus app entries from a server and shows them in a two-column grid, with
 * pull-to-refresh and a banner ad. onCreateView wires the views and calls loadBonusApps once, and
 * each swipe calls it again. loadBonusApps posts ShowBonusLoadingRunnable to start the spinner and
 * sends an empty POST through ApiRequester. The listener then fills bonusList, points the shared
 * BonusAppAdapter at it and posts HideBonusLoadingRunnable to stop the spinner. Both runnables
 * read refreshLayout and errorText directly from this fragment, so those fields must be set before
 * the first load.
 */
package app.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.BonusAppAdapter;
import app.data.ApiRequester;
import app.data.ResponseListener;
import app.model.Category;
import math.tricks.shortcuts.R;

public class BonusAppsFragment extends Fragment {

    public View rootView;
    public Context context;
    /**
     * Read by the Show and Hide runnables, so it must be assigned before loadBonusApps first runs.
     */
    public SwipeRefreshLayout refreshLayout;
    public AppCompatTextView errorText;
    public RecyclerView bonusRecycler;
    public RecyclerView.LayoutManager layoutManager;
    /**
     * Reused on every load: it is cleared at the start of each parse and handed to the adapter by
     * reference, not copied.
     */
    public ArrayList<Category> bonusList;
    /**
     * Created once per view; its items field points at bonusList only after a load that found at
     * least one entry.
     */
    public BonusAppAdapter bonusAdapter;
    public AdView adView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_bonusapps, container, false);
        context = getContext();
        RelativeLayout rlRoot = rootView.findViewById(R.id.rlRoot);
        adView = rootView.findViewById(R.id.adView);
        // A default ad request is sent as soon as the view is built; the ad's load result is not
        // observed here.
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        AdRequest adRequest = adRequestBuilder.build();
        adView.loadAd(adRequest);

        SharedPreferences sp = context.getSharedPreferences("Shared", 0);
        sp.edit().apply();

        {
            refreshLayout = rootView.findViewById(R.id.refreshLayout);
            errorText = rootView.findViewById(R.id.errorTextView);
            bonusRecycler = rootView.findViewById(R.id.rvBonusApps);
            bonusRecycler.setNestedScrollingEnabled(false);
            // Two items per row.
            layoutManager = new GridLayoutManager(context, 2);
            bonusRecycler.setLayoutManager(layoutManager);
            bonusAdapter = new BonusAppAdapter(context);
            bonusList = new ArrayList<>();

            // A swipe reruns the same load, and loadBonusApps turns the spinner on itself.
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadBonusApps();
                }
            });
            // The initial load comes last, after every field that the callbacks and runnables
            // touch has been set.
            loadBonusApps();
        }

        return rootView;
    }

    /**
     * Asynchronous: this returns right after sendRequest, and the listener later updates
     * bonusList, errorText and the spinner.
     */
    public final void loadBonusApps() {

        // Posted to the view's queue rather than run directly; when called from onCreateView the
        // view is not yet attached, and the action waits until it is.
        refreshLayout.post(new ShowBonusLoadingRunnable(this));

        // Empty body: this endpoint is called with no parameters.
        HashMap<String, String> postData = new HashMap<>();

        new ApiRequester(context, "https://api-host.example/mobileapp/getBonusApps", postData, new ResponseListener() {
            @Override
            public void onSuccess(final String message) {
                // On this path the message is shown as-is, and the list and adapter are left as
                // they were.
                refreshLayout.post(new HideBonusLoadingRunnable(BonusAppsFragment.this));

                errorText.setVisibility(View.VISIBLE);
                errorText.setText(message);
            }

            @Override
            public void onError(String response) {

                try {
                    Category category;
                    // Clearing first makes a refresh replace the list rather than append to it; if
                    // parsing fails partway, only the entries read before the failure remain.
                    bonusList.clear();
                    JSONObject responseObject = new JSONObject(response);

                    JSONArray LAN = responseObject.getJSONArray("bonus_apps");

                    // For a bonus_apps array of two objects, this loop adds two Category entries
                    // in array order.
                    for (int i = 0; i < LAN.length(); i++) {
                        JSONObject chapterObject = LAN.getJSONObject(i);

                        // Each element needs id, image, title and link as strings; a missing key
                        // throws JSONException.
                        category = new Category(chapterObject.getString("id"),
                                chapterObject.getString("image"),
                                chapterObject.getString("title"),
                                chapterObject.getString("link"));
                        bonusList.add(category);
                    }

                    // With an empty array the adapter is not reassigned, so if an earlier load set
                    // it, it still points at the now-empty bonusList.
                    if (bonusList.size() > 0) {
                        errorText.setVisibility(View.GONE);
                        bonusAdapter.items = bonusList;
                        bonusRecycler.setAdapter(bonusAdapter);
                    } else {
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText("No Bonus Apps Yet.");
                    }

                } catch (JSONException ex) {
                    ex.printStackTrace();
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText("Something went wrong.");
                }
                // Runs on both the parsed path and the failed path, so the grid redraws from
                // whatever bonusList now holds.
                bonusAdapter.notifyDataSetChanged();
                // The spinner stops after every parse attempt, whether it worked or not.
                refreshLayout.post(new HideBonusLoadingRunnable(BonusAppsFragment.this));
            }
        }).sendRequest();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }
}
