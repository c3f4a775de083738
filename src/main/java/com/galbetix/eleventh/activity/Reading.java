/*
 * Renders HTML fetched from UrlHelper.getQuestion in a WebView. onCreate copies the intent extras
 * into fields. Unless "isOffline" is "true" (any case), it posts table_name, key_name and id, with
 * the stored access token as the authorization header, through postDataStringVolley. The raw reply
 * arrives in notifySuccessString, which dismisses the loader and hands the text to setWebView.
 * notifySuccess plays no part in this request.
 */
package com.galbetix.eleventh.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.galbetix.eleventh.R;
import com.galbetix.eleventh.utils.LoaderDialog;
import com.galbetix.eleventh.utils.MyWebChromeClient;
import com.galbetix.eleventh.utils.SharedHelperModel;
import com.galbetix.eleventh.utils.UrlHelper;
import com.galbetix.eleventh.volley.IResult;
import com.galbetix.eleventh.volley.VolleyService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Reading extends AppCompatActivity implements MyWebChromeClient.ProgressListener{

    private WebView webView;
    private Intent intent;
    private String chapterNumber;
    private String tableName = "";
    private String keyName = "";
    private String id = "";
    private String chapterId = "";
    private String favCheck = "";
    private String chapterName = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reading_activity);
        webView = findViewById(R.id.webView);
        intent = getIntent();
        tableName = intent.getStringExtra("tableName");
        keyName = intent.getStringExtra("keyName");
        id = intent.getStringExtra("id");
        chapterId = intent.getStringExtra("chapterId");
        favCheck = intent.getStringExtra("favCheck");
        chapterName = intent.getStringExtra("chapterName");
        chapterNumber = intent.getStringExtra("chapterNumber");

        // getStringExtra returns null for a missing extra, so "isOffline" must be present or this
        // line throws a NullPointerException. When it is "true", nothing is requested.
        if (!intent.getStringExtra("isOffline").equalsIgnoreCase("true")) {
            getResponse();
        }
    }

    private void getResponse() {
        // The callbacks capture this dialog so that both the error path and the string success
        // path can dismiss it.
        Dialog loaderDialog = LoaderDialog.showLoader(this);  //Dialog

        IResult mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                //no call
            }

            @Override
            public void notifyError(String requestType, String error) {
                // An error only dismisses the loader. No message is shown and the WebView keeps
                // whatever it had.
                loaderDialog.dismiss();
            }

            @Override
            public void notifySuccessString(String requestType, String response) {
                loaderDialog.dismiss();
                setWebView(response);
            }
        };

        VolleyService mVolleyService = new VolleyService(mResultCallback, this);
        SharedHelperModel sharedHelperModel = new SharedHelperModel(this);
        HashMap<String, String> header = new HashMap<>();
        header.put("authorization", sharedHelperModel.getAccessToken());
        Map<String, String> params = new HashMap<String, String>();
        params.put("table_name", tableName);
        params.put("key_name", keyName);
        params.put("id", id);
        // The string variant delivers the reply as text to notifySuccessString, which is where it
        // is rendered.
        mVolleyService.postDataStringVolley("POSTCALL", UrlHelper.getQuestion, params, header);
    }

    private void setWebView(String response) {
        // JavaScript is enabled so that scripts inside the fetched HTML can run.
        webView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // chromium, enable hardware acceleration
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            // older android version, disable hardware acceleration
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollBarSize(3);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setBuiltInZoomControls(true);//Sets whether the WebView should use its built-in zoom mechanisms
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The HTML is loaded as "text/html" in UTF-8. The base URL is null, so relative links and
        // resources in it have no host to resolve against.
        webView.loadDataWithBaseURL(null, response, "text/html", "UTF-8", null);
        // MyWebChromeClient is given this activity as its ProgressListener, so its progress
        // reports come back through onUpdateProgress.
        webView.setWebChromeClient(new MyWebChromeClient(this));
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true without loading anything blocks every link navigation, so tapping
                // a link keeps the current content on screen.
                return true;
            }
        });
    }

    @Override
    public void onUpdateProgress(int progressValue) {

    }
}
