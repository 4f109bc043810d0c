package com.peltavio.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.BuildConfig;
import com.peltavio.R;
import com.peltavio.utils.AppUtils;

public class CustomTermsAndConditionsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_terms_and_conditions);

        AppUtils.showSystemBar(this, findViewById(R.id.llMain));
        Button btnAgree = findViewById(R.id.btnAgree);
        WebView webView = findViewById(R.id.webview);
        ProgressBar progressBar = findViewById(R.id.progressBar);

        String url = "";
        // The flavour is "bdmi", so the first branch is always taken and url is never left
        // empty.
        if (BuildConfig.FLAVOR.equals("bdmi")) {
            url = "https://res.cloudinary.com/example-cloud/image/upload/terms_and_conditions_a.pdf";
        } else if (BuildConfig.FLAVOR.equals("bdm")) {
            url = "https://res.cloudinary.com/example-cloud/image/upload/terms_and_conditions_b.pdf";
        }

        // The PDF is shown through the embedded Google Docs viewer
        webView.loadUrl("http://docs.google.com/viewer?embedded=true&url=" + url);

        webView.setWebViewClient(new WebViewClient() {
            private int reloads;

            @Override
            public void onPageFinished(WebView view, String url) {
                // An empty page title counts as "not loaded yet" and triggers a reload, at most
                // three times; after that the progress bar is hidden whatever the title.
                if (TextUtils.isEmpty(view.getTitle()) && reloads++ < 3) {
                    view.reload();
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });


        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored flag marks the terms as accepted. Committing synchronously means the
                // flag is on disk before the screen closes.
                SharedPreferences.Editor editor = AppUtils.sharedpreferences.edit();
                editor.putBoolean("isCustomTermsAndConditionsShown", true);
                editor.commit();
                finish();
            }
        });

    }

    /**
     * Back is swallowed, so the Agree button is the only way to leave this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
