/*
 * Shows a PDF in a WebView. The URL from the "pdf_url" extra is loaded as is when it contains the
 * Google Drive address; any other URL is wrapped in the embedded Google Docs viewer. A
 * WebViewClient shows the progress dialog when each page starts and dismisses it when the page
 * finishes or an error is reported. It also keeps every link inside the same view. After each page
 * finishes, a script hides the first element with a given set of CSS classes.
 */
package math.tricks.shortcuts.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import common.util.RequestParams;
import common.dialog.DialogUtil;

import math.tricks.shortcuts.R;

public class PostPdfActivity extends AppCompatActivity {

    public Context context;

    public WebView webView;

    public String pdfUrl;

    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_pdf);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("Post PDF");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context=this;
        // Built once here and shared by the page callbacks below, so every start and finish shows
        // or dismisses the same dialog.
        progressDialog= DialogUtil.createProgressDialog(this);

        //getting intents
        pdfUrl=getIntent().getStringExtra("pdf_url");

        //assigning web view
        webView=findViewById(R.id.wvPDF);

        //enabling JS
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The script runs inside the page after every load, including loads inside the
                // viewer. If no element matches, the error stays in the page and the dismiss on
                // the next line still runs.
                webView.loadUrl("javascript:(function() { document.getElementsByClassName('ndfHFb-c4YZDc-GSQQnc-LgbsSe ndfHFb-c4YZDc-to915-LgbsSe VIpgJd-TzA9Ye-eEGnhe ndfHFb-c4YZDc-LgbsSe')[0].style.display='none'; })()");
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
                // Loading the URL in this same view and returning true keeps navigation inside
                // this activity rather than handing the link to another app.
                view.loadUrl(url);
                return true;
            }
        });

        // This is a substring test, so a Drive address anywhere in the string counts.
        if(pdfUrl.contains("https://drive.google.com")){
            webView.loadUrl(pdfUrl);
        } else {
            // Uri.encode escapes the whole PDF URL, including its ':', '/', '?' and '&', so it
            // travels as one query value. For example, a/b.pdf becomes a%2Fb.pdf.
            String url = RequestParams.builder("https://docs.google.com/gview?embedded=true&url=")
                    .append(Uri.encode(pdfUrl))
                    .toString();
            webView.loadUrl(url);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like Back. The call then still falls through to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
