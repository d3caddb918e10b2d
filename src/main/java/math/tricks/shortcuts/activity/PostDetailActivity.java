/*
 * Fills a post screen from intent extras set by the caller: the title always, and each description
 * and link button only when its extra is non-empty. The PDF and web buttons forward their extras
 * under new keys to PostPdfActivity and PostWebActivity. A native ad is requested last through
 * AdLoader, with listener objects that each receive this activity.
 */
package math.tricks.shortcuts.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.text.HtmlCompat;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

import app.callbacks.NativeAppInstallAdListener;
import app.callbacks.NativeContentAdListener;
import app.callbacks.PostAdListener;

import math.tricks.shortcuts.R;

/**
 * Shows one post: its title, up to three descriptions (HTML) and a native ad in fl_adplaceholder.
 * The "pdf" extra opens PostPdfActivity and the "url" extra PostWebActivity; each button shows
 * only when its extra is not empty.
 */
public class PostDetailActivity extends AppCompatActivity {

    public Context context;
    public AdLoader adLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Post");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;

        ((AppCompatTextView) findViewById(R.id.txtTitle)).setText(getIntent().getStringExtra("title"));
        // Each description is checked on its own, so any of the three can be absent without
        // affecting the others.
        showDescription(R.id.txtDescription1, getIntent().getStringExtra("description1"));
        showDescription(R.id.txtDescription2, getIntent().getStringExtra("description2"));
        showDescription(R.id.txtDescription3, getIntent().getStringExtra("description3"));

        // Final so the click listener can capture it; it is forwarded under the key "pdf_url", not
        // "pdf".
        final String pdf = getIntent().getStringExtra("pdf");
        AppCompatButton pdfButton = (AppCompatButton) findViewById(R.id.btnPdf);
        if (pdf != null && !pdf.equals("")) {
            pdfButton.setVisibility(View.VISIBLE);
            pdfButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PostPdfActivity.class);
                    intent.putExtra("pdf_url", pdf);
                    startActivity(intent);
                }
            });
        }

        // Final for the click listener; forwarded under the key "post_url", not "url".
        final String url = getIntent().getStringExtra("url");
        AppCompatButton webButton = (AppCompatButton) findViewById(R.id.btnWeb);
        if (url != null && !url.equals("")) {
            webButton.setVisibility(View.VISIBLE);
            webButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PostWebActivity.class);
                    intent.putExtra("post_url", url);
                    startActivity(intent);
                }
            });
        }

        // The builder registers separate listeners for the app-install and content ad formats plus
        // a general AdListener. The request is sent only once the loader is built.
        adLoader = new AdLoader.Builder(context, getString(R.string.native_ad))
                .forAppInstallAd(new NativeAppInstallAdListener(this))
                .forContentAd(new NativeContentAdListener(this))
                .withAdListener(new PostAdListener(this))
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Leaves the view untouched for null or empty text, so its layout visibility decides whether
     * an unused slot shows. Legacy HTML mode separates block elements with blank lines.
     */
    private void showDescription(int viewId, String html) {
        if (html != null && !html.equals("")) {
            AppCompatTextView view = (AppCompatTextView) findViewById(viewId);
            view.setText(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY));
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
