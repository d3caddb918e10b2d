/*
 * Loads the "video_link" extra into a WebView with JavaScript on, a WebChromeClient and a plain
 * WebViewClient, so the page plays inside this activity.
 */
package math.tricks.shortcuts.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import math.tricks.shortcuts.R;

/**
 * Shows the YouTube page of the "video_link" extra in a WebView (no YouTube player library is
 * served); links stay in the WebView.
 */
public class YoutubePlayerActivity extends AppCompatActivity {

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);

        webView = (WebView) findViewById(R.id.wvYoutube);
        // Script is off by default in a WebView; it is switched on before the page loads so the
        // loaded page's scripts run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // With any WebViewClient set, link navigations load in this WebView instead of being sent
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("video_link"));
    }
}
