/*
 * Builds a two-column grid of categories from a JSON string passed in by the caller, after loading
 * a banner ad. Each array item becomes an Exam that keeps its own nested "childs" array, or null
 * when that key is absent. The adapter receives the list together with the "type" extra, stored as
 * its contentType.
 */
package math.tricks.shortcuts.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import app.adapter.CategoryAdapter3;
import app.model.Exam;

import java.util.ArrayList;

import math.tricks.shortcuts.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a two-column grid of video categories parsed from the JSON array in the "childs" extra;
 * the "type" extra goes on with every tap.
 */
public class VideoCategoryActivity extends AppCompatActivity {

    public Context context;
    public ArrayList<Exam> categories;
    public CategoryAdapter3 categoryAdapter;
    public RecyclerView categoryRecyclerView;
    public AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Videos");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        context = this;
        categories = new ArrayList<>();

        categoryRecyclerView = (RecyclerView) findViewById(R.id.rvCategory);
        categoryRecyclerView.setNestedScrollingEnabled(false);
        categoryRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        categoryAdapter = new CategoryAdapter3(context);
        categoryAdapter.contentType = getIntent().getStringExtra("type");

        try {
            // A malformed array, or any item lacking c_id, category, image or parent, throws.
            // Since the adapter is attached only after the loop, the grid then stays empty.
            JSONArray jsonArray = new JSONArray(getIntent().getStringExtra("childs"));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                // Stays null when the item has no "childs" key.
                JSONArray childs = null;
                if (item.has("childs")) {
                    childs = item.getJSONArray("childs");
                }
                categories.add(new Exam(item.getString("c_id"), item.getString("category"),
                        item.getString("image"), item.getString("parent"), childs));
            }
            // An empty array never attaches the adapter, so the grid has no adapter at all.
            if (categories.size() > 0) {
                categoryAdapter.categories = categories;
                categoryRecyclerView.setAdapter(categoryAdapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back; the super call still runs afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
