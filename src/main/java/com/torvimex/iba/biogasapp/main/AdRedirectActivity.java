package com.torvimex.iba.biogasapp.main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

public class AdRedirectActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "weblink" extra is loaded into a WebView with JavaScript enabled, which stays shown.
        String adlink = getIntent().getStringExtra("weblink");
        WebView mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(adlink);
        setContentView(mWebView);
    }
}
