package com.peltavio.fragments;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the page of the "url" extra (or "socialMediaUrl") under the "title" extra; the other
 * web screens extend it, naming their page through url().
 */
public class GenericWebView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url());
        setContentView(webView);
    }

    protected String url() {
        String url = getIntent().getStringExtra("url");
        return url != null ? url : getIntent().getStringExtra("socialMediaUrl");
    }
}
