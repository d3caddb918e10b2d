/*
 * Builds a two-column grid of categories from a JSON array string passed in the "childs" intent
 * extra, without any network call. Each array element becomes a Category2 made from its c_id,
 * category, image, parent, menu and link strings plus an optional nested "childs" array. The
 * adapter receives the list type from the "type" extra and is attached only when parsing produced
 * at least one category. A parse failure shows an error message instead.
 */
package math.tricks.shortcuts.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import common.dialog.DialogUtil;

import app.adapter.CategoryAdapter;
import app.model.Category2;

import java.util.ArrayList;

import math.tricks.shortcuts.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryActivity extends AppCompatActivity {

    public Context context;
    public ArrayList<Category2> categories;
    public CategoryAdapter categoryAdapter;
    public RecyclerView.LayoutManager layoutManager;
    public RecyclerView categoryRecyclerView;

    public AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Category");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        adView = (AdView) findViewById(R.id.adView);
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        AdRequest adRequest = adRequestBuilder.build();
        adView.loadAd(adRequest);

        context = this;
        DialogUtil.createProgressDialog(this);

        categories = new ArrayList<>();

        AppCompatTextView errorTextView = (AppCompatTextView) findViewById(R.id.errorTextView);

        TabLayout typeTabLayout = (TabLayout) findViewById(R.id.tabType);

        categoryRecyclerView = (RecyclerView) findViewById(R.id.rvCategory);
        categoryRecyclerView.setNestedScrollingEnabled(false);
        layoutManager = new GridLayoutManager(context, 2);
        categoryRecyclerView.setLayoutManager(layoutManager);
        categoryAdapter = new CategoryAdapter(context, R.layout.custom_category_vertical, "category");
        // The "type" extra is stored on the adapter before any items are attached.
        categoryAdapter.listType = getIntent().getStringExtra("type");

        try {
            // The whole array is parsed here; the intent extra must hold a JSON array string.
            JSONArray jsonArray = new JSONArray( getIntent().getStringExtra("childs") );

            for (int i = 0; i < jsonArray.length(); i++){

                JSONObject item = jsonArray.getJSONObject(i);

                JSONArray childs = null;
                // Nested children are optional and stay null when the key is absent. The six other
                // keys are read with getString, which throws if a key is missing.
                if(item.has("childs")){
                    childs = item.getJSONArray("childs");
                }

                Category2 category = new Category2(item.getString("c_id"),
                                                  item.getString("category"),
                                                  item.getString("image"),
                                                  item.getString("parent"),
                                                  item.getString("menu"),
                                                  item.getString("link"),
                                                  childs);
                // Items are only collected here; none appear on screen until the loop finishes.
                categories.add(category);
            }

            // An empty array attaches no adapter and shows no error, leaving a blank grid.
            if (categories.size() > 0) {
                categoryAdapter.items = categories;
                categoryRecyclerView.setAdapter(categoryAdapter);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // A JSONException skips the adapter step above, so even items parsed before the
            // failure are not shown; only the message appears.
            errorTextView.setVisibility(View.VISIBLE);
            errorTextView.setText("Something went wrong.");
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The toolbar up arrow behaves like the back button.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
