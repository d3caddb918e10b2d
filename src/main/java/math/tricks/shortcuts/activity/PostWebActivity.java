/*
 * Opens the page named by the "post_url" extra in a WebView with JavaScript enabled and an up
 * arrow in the toolbar. The WebViewClient ties the progress dialog to loading: it shows when a
 * page starts and is dismissed when the page finishes or fails. Every clicked link is loaded back
 * into the same view, so the user stays in this activity.
 */
package math.tricks.shortcuts.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import common.dialog.DialogUtil;

import math.tricks.shortcuts.R;

public class PostWebActivity extends AppCompatActivity {

    public Context context;

    public WebView webView;

    public String postUrl;

    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_web);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("Post");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context=this;
        // This one dialog is shown and dismissed by the client callbacks for every page loaded in
        // the view.
        progressDialog= DialogUtil.createProgressDialog(this);

        //getting intents
        postUrl=getIntent().getStringExtra("post_url");

        //assigning web view
        webView=findViewById(R.id.wvPost);

        //enabling JS
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressDialog.dismiss();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressDialog.show();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                progressDialog.dismiss();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading here keeps links in this WebView instead of opening
                // them in another app.
                view.loadUrl(url);
                return true;
            }
        });

        // Loading starts only after the client is set, so the first page also triggers
        // onPageStarted and shows the dialog.
        webView.loadUrl(postUrl);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like Back, and the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
