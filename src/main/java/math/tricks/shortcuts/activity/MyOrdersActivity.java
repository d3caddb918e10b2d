/*
 * Shows the signed-in user's subscription period from the details SessionManager keeps. When the
 * stored "type" is "0", only the no-orders message is shown. For any other type, the orders panel
 * is shown and the stored start and end dates are reformatted for display.
 */
package math.tricks.shortcuts.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import app.data.SessionManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import math.tricks.shortcuts.R;

public class MyOrdersActivity extends AppCompatActivity {
    public AppCompatTextView startDateView, endDateView, noOrdersView;
    public RelativeLayout ordersLayout;
    public SessionManager sessionManager;
    public Context context;
    public AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);

        androidx.appcompat.widget.Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("My Orders");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        context = this;
        sessionManager = new SessionManager(this);
        startDateView = (AppCompatTextView) findViewById(R.id.txtStartDate);
        endDateView = (AppCompatTextView) findViewById(R.id.txtEndDate);
        noOrdersView = (AppCompatTextView) findViewById(R.id.txtNoOrders);
        ordersLayout = (RelativeLayout) findViewById(R.id.rlOrders);

        // The map must contain "type", because equals is called on its value; the date keys are
        // read only in the else branch.
        HashMap<String, String> user = sessionManager.getUserDetails();
        if(user.get("type").equals("0")) {
            noOrdersView.setVisibility(View.VISIBLE);
        } else {
            ordersLayout.setVisibility(View.VISIBLE);

            SimpleDateFormat dateToString, stringToDate;
            // Despite their names, dateToString parses the stored yyyy-MM-dd text and stringToDate
            // formats the dd-MM-yyyy text that is displayed; the English locale keeps parsing the
            // same on any device language.
            dateToString = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            stringToDate = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);

            // Both dates share one try block, so a start date that cannot be parsed also skips the
            // end date; neither view is then set by this code.
            try {
                Date mStartDate = dateToString.parse(user.get("start_date"));
                startDateView.setText(stringToDate.format(mStartDate));

                Date mEndDate = dateToString.parse(user.get("end_date"));
                endDateView.setText(stringToDate.format(mEndDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home) {
            // The toolbar up arrow behaves the same as hardware back.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
