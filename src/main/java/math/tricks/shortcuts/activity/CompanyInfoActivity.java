package math.tricks.shortcuts.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import b.b.c.j;

import com.google.android.gms.ads.AdView;

import d.e.b.c.a.f_2;
import com.appkit.dialog.DialogUtils;

import com.common.util.request.RequestParams;

import app.callbacks.CompanyInfoListener;
import app.data.ApiRequester;

import java.util.HashMap;

import math.tricks.shortcuts.R;

public class CompanyInfoActivity extends j {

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
        G(toolbar);
        C().r(getIntent().getStringExtra("title"));
        C().n(true);

        adView = findViewById(R.id.adView);
        f_2 adRequest = new f_2(new f_2.a_2());
        adView.a(adRequest);

        context = this;
        progressDialog = DialogUtils.createProgressDialog(this);

        rootLayout = findViewById(R.id.rlRoot);

        infoWebView = findViewById(R.id.wvInfo);
        infoType = getIntent().getStringExtra("type");

        HashMap<String, String> params = RequestParams.createParams(progressDialog);
        params.put("type", infoType);
        ApiRequester apiRequester = new ApiRequester(context, "http://quizserver.example/mobileapp/getFiles", params, new CompanyInfoListener(CompanyInfoActivity.this));
        apiRequester.sendRequest();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
