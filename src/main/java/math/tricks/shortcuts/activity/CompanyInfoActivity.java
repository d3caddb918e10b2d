/*
 * Shows an informational page whose toolbar title and content kind come from the "title" and
 * "type" intent extras. onCreate loads a banner ad and then posts the type to the server's
 * getFiles endpoint. The response is handed to CompanyInfoListener with this activity, whose
 * public fields (the WebView, root layout and progress dialog) are available to it.
 */
package math.tricks.shortcuts.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;

import com.google.android.gms.ads.AdRequest;
import common.dialog.DialogUtil;

import common.util.RequestParams;

import app.callbacks.CompanyInfoListener;
import app.data.ApiRequester;

import java.util.HashMap;

import math.tricks.shortcuts.R;

public class CompanyInfoActivity extends AppCompatActivity {

    public Context context;
    public WebView infoWebView;
    public RelativeLayout rootLayout;
    public ProgressDialog progressDialog;
    public String infoType;
    public AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_info);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        context = this;
        progressDialog = DialogUtil.createProgressDialog(this);

        rootLayout = findViewById(R.id.rlRoot);

        infoWebView = findViewById(R.id.wvInfo);
        // The type is kept in a field as well as being sent as the request's only added parameter.
        infoType = getIntent().getStringExtra("type");

        // The map is seeded by RequestParams.createParams with the progress dialog before "type"
        // is added.
        HashMap<String, String> params = RequestParams.createParams(progressDialog);
        params.put("type", infoType);
        ApiRequester apiRequester = new ApiRequester(context, "http://quizserver.example/mobileapp/getFiles", params, new CompanyInfoListener(CompanyInfoActivity.this));
        apiRequester.sendRequest();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves exactly like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
