/*
 * Builds a list screen from a JSON array of categories passed in the "childs" intent extra and
 * shows it through CategoryAdapter2, along with a banner ad. Each array element becomes a
 * Category2 carrying its own optional nested "childs" array, so the adapter can drill further into
 * the tree. The adapter receives the list and the "type" extra before it is attached, and it is
 * attached only when at least one category was parsed.
 */
package math.tricks.shortcuts.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import common.dialog.DialogUtil;

import app.adapter.CategoryAdapter2;
import app.model.Category2;

import java.util.ArrayList;

import math.tricks.shortcuts.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MockCategoryActivity extends AppCompatActivity {
    /**
     * The "0" default is replaced by the "type" extra in onCreate, which may be null if the extra
     * is absent.
     */
    public String type = "0";
    public Context context;
    public ArrayList<Category2> categories;
    public CategoryAdapter2 adapter;
    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mock_category);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Mock Test Category");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        context = this;
        DialogUtil.createProgressDialog(this);
        categories = new ArrayList<>();

        AppCompatTextView errorText = (AppCompatTextView) findViewById(R.id.errorTextView);
        recyclerView = (RecyclerView) findViewById(R.id.rvCategory);
        recyclerView.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CategoryAdapter2(context);

        type = getIntent().getStringExtra("type");
        // Any JSONException, from an unparsable extra or an element missing one of the required
        // keys, aborts the whole loop, so the adapter is never attached and the list stays empty
        // even if earlier elements parsed.
        try {

            JSONArray responseArray = new JSONArray(getIntent().getStringExtra("childs"));
            for (int i = 0; i < responseArray.length(); i++) {
                JSONObject categoryObject = responseArray.getJSONObject(i);
                // A category without its own "childs" key is passed with a null array rather than
                // an empty one, so code reading it must check for null.
                JSONArray childArray = null;
                if (categoryObject.has("childs")) {
                    childArray = categoryObject.getJSONArray("childs");
                }
                // c_id, category, image, parent, menu and link are required on every element;
                // getString throws on a missing key and ends parsing.
                Category2 category = new Category2(
                        categoryObject.getString("c_id"),
                        categoryObject.getString("category"),
                        categoryObject.getString("image"),
                        categoryObject.getString("parent"),
                        categoryObject.getString("menu"),
                        categoryObject.getString("link"),
                        childArray
                );
                categories.add(category);
            }

            // With an empty array the RecyclerView is left without an adapter and shows nothing.
            if (categories.size() > 0) {
                // Fields are set before setAdapter so the adapter has its data and type when the
                // RecyclerView first asks for rows.
                adapter.categories = categories;
                adapter.type = type;
                recyclerView.setAdapter(adapter);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
