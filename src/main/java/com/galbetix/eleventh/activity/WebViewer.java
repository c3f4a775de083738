/*
 * Shows the web page passed in the url extra inside an in-app WebView, with a back button that
 * leaves the screen.
 */
package com.galbetix.eleventh.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.galbetix.eleventh.R;
import com.galbetix.eleventh.language.BaseActivity;

/**
 * Shows the page at the "url" extra (the settings' disclaimer, terms, policies, about and contact).
 */
public class WebViewer extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_viewer);
        WebView webView = findViewById(R.id.webView);
        RelativeLayout backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Without a WebViewClient, tapped links would be handed to an outside browser; with this
        // one they keep loading inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
