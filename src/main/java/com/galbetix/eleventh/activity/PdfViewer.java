/*
 * Displays the document named by the "link" extra inside a WebView by loading it through an online
 * document viewer. It also logs the view by posting the "id" extra to UrlHelper.postPdfLog. That
 * logging request is sent first, and its reply is only logged or toasted, so it never holds up the
 * document. A non-cancelable progress dialog is shown before loading. HelloWebViewClient reopens
 * it for in-page navigations and closes it once a page finishes with a non-empty title, reloading
 * any page that finishes with an empty one.
 */
package com.galbetix.eleventh.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galbetix.eleventh.R;
import com.galbetix.eleventh.utils.SharedHelperModel;
import com.galbetix.eleventh.utils.UrlHelper;
import com.galbetix.eleventh.volley.IResult;
import com.galbetix.eleventh.volley.VolleyService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PdfViewer extends AppCompatActivity {
    private static final String TAG = "PdfViewer";

    private WebView webView;
    private Intent intent;
    private ProgressDialog progressDialog;
    private int emptyPageReloads = 0;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Because it is static, the value is shared across instances. Each onCreate overwrites it with
     * the new intent's extra, which is null when the extra is absent.
     */
    private static String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_viewer);

        webView = findViewById(R.id.webView);
        intent = getIntent();
        id = intent.getStringExtra("id");
        // Sent before the WebView is set up, so the log request runs while the document loads.
        postVolleyResponse();

        //Firebase analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.setMinimumSessionDuration(20000);

        String link = intent.getStringExtra("link");
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // chromium, enable hardware acceleration
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            // older android version, disable hardware acceleration
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // With caching off, every open fetches the viewer page from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                //make the bar disappear after URL is loaded, and changes string to Loading...
                setTitle("Loading...");
                // WebView reports progress as 0 to 100, while the window progress scale runs to
                // 10000. For example, 45 becomes 4500, and 100 becomes 10000, which hides the bar.
                setProgress(progress * 100); //Make the bar disappear after URL is loaded
                // Return the app name after finish loading
                if (progress == 100) setTitle(R.string.app_name);
            }
        });
        progressDialog = new ProgressDialog(PdfViewer.this);
        progressDialog.setMessage("Loading Please wait..");
        // Because it cannot be cancelled, a back press cannot dismiss it. Only onPageFinished
        // closes it, for a page with a non-empty title or after three empty ones were reloaded.
        progressDialog.setCancelable(false);
        progressDialog.show();

        webView.setWebViewClient(new PdfViewer.HelloWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);//Sets whether the WebView should use its built-in zoom mechanisms
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        // The link is encoded into the viewer's url parameter in embedded mode.
        String doc = "https://docs.google.com/gview?embedded=true&url=" + Uri.encode(link);
        Log.d("onCreate: ", "" + doc);
        webView.loadUrl(doc);
    }

    //volley
    private void postVolleyResponse() {                     //post header
        // Any exception while the request is being built is caught and printed, so the viewer
        // still opens.
        try {
            IResult mResultCallback = new IResult() {
                @Override
                public void notifySuccess(String requestType, JSONObject response) {
                    Log.e(TAG, "Volley requester " + requestType);
                    Log.e(TAG, "Volley JSON post" + response);
                }

                @Override
                public void notifyError(String requestType, String error) {
                    Log.e(TAG, "Volley requester " + error);
                    Log.e(TAG, "Volley JSON postThat didn't work!");
                    Toast.makeText(PdfViewer.this, error, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void notifySuccessString(String requestType, String response) {
                    //no call
                }
            };
            VolleyService mVolleyService = new VolleyService(mResultCallback, this);
            SharedHelperModel sharedHelperModel = new SharedHelperModel(this);
            HashMap<String, String> header = new HashMap<>();
            header.put("authorization", sharedHelperModel.getAccessToken());
            Map<String, String> params = new HashMap<String, String>();
            params.put("id", id);
            Log.e(TAG, "volleyResponse: "+params );
            mVolleyService.postDataVolley("POSTCALL", UrlHelper.postPdfLog, params, header);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // _webview private class
    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded in this same WebView. Returning true tells WebView the
            // navigation is already handled.
            view.loadUrl(url);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // A page that finishes with an empty title is reloaded up to three times, and the
            // dialog stays up until a page with a title, or the fourth empty one, finishes.
            if (view.getTitle().equals("") && emptyPageReloads++ < 3) {
                view.reload();
            } else {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            // Runs after every finish, including the empty-title case. It injects a script that
            // hides the first element with this class name, which only works because JavaScript
            // was enabled in onCreate.
            webView.loadUrl("javascript:(function() { " +
                    "document.getElementsByClassName('ndfHFb-c4YZDc-Wrql6b')[0].style.visibility='hidden'; " +
                    "})()");
        }
    }
}
