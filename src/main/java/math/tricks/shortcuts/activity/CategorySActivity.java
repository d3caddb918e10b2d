/*
 * Shows the subcategories of the category named in the intent, using "category_name" as the
 * toolbar title. It posts "category_id" to the server with a progress dialog showing, and hands
 * this activity to CategoryResponseHandler for the reply. The adapter is built from the "type" and
 * "menu" extras but not attached here. isOutsideDateRange is a static helper that checks today's
 * date against the start and end dates stored in the session.
 */
package math.tricks.shortcuts.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import common.dialog.DialogUtil;

import app.callbacks.CategoryResponseHandler;
import app.adapter.VerticalCategoryAdapter;
import app.model.Category2;
import app.data.SessionManager;
import app.data.ApiRequester;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import math.tricks.shortcuts.R;

public class CategorySActivity extends AppCompatActivity {

    public Context context;
    public ProgressDialog progressDialog;
    public ArrayList<Category2> categories;
    public VerticalCategoryAdapter subCategoryAdapter;
    public RecyclerView.LayoutManager layoutManager;
    public RecyclerView recyclerView;

    public SessionManager sessionManager;
    public AppCompatTextView errorTextView;
    public AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_s);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle( getIntent().getStringExtra("category_name") );
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        adView = (AdView) findViewById(R.id.adView);
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        AdRequest adRequest = adRequestBuilder.build();
        adView.loadAd(adRequest);

        context = this;
        progressDialog = DialogUtil.createProgressDialog(this);

        // sessionManager must be set here, since isOutsideDateRange reads the start and end dates
        // through it.
        sessionManager = new SessionManager(context);

        categories = new ArrayList<>();

        errorTextView = (AppCompatTextView) findViewById(R.id.errorTextView);

        recyclerView = (RecyclerView) findViewById(R.id.rvCategory);
        recyclerView.setNestedScrollingEnabled(false);
        layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
        // Built with the "type" and "menu" extras but not set on the RecyclerView in this method.
        subCategoryAdapter = new VerticalCategoryAdapter(context, getIntent().getStringExtra("type"), getIntent().getStringExtra("menu"));


        // The dialog is shown before the request is sent; this method does not dismiss it.
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("category_id", getIntent().getStringExtra("category_id"));
        new ApiRequester(context, "http://api.example/mobileapp/getCategorySData", params,
                new CategoryResponseHandler(
                        CategorySActivity.this
                )
        ).sendRequest();

    }

    // True unless today lies between the session's start_date and end_date
    public static boolean isOutsideDateRange(CategorySActivity activity) {
        // Defaults to outside, so a date that fails to parse makes the method return true.
        boolean out = true;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Date sd = sdf.parse(activity.sessionManager.getUserDetails().get("start_date"));
            // Formatting today and parsing it back drops the time of day, so the comparisons below
            // are by calendar day only.
            Date td = sdf.parse(sdf.format(new Date()));
            Date ed = sdf.parse(activity.sessionManager.getUserDetails().get("end_date"));

            // Both bounds are inclusive: a today equal to the start date or to the end date counts
            // as inside, giving false.
            if(td.compareTo(sd)>=0 && td.compareTo(ed)<=0) {
                out = false;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return out;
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
