/*
 * Lets the user search within one subject and shows the server's HTML answer in a WebView.
 * onCreate binds the views, reads the subject id from the launching intent, installs an input
 * filter on the search box, and then wires the back button and the keyboard search action.
 * Pressing search with non-blank text calls performSearch. It shows a loader, posts the subject id
 * and raw query with the stored access token, and renders the string response. The loader closes
 * when the page finishes loading or when the request fails.
 */
package com.galbetix.eleventh.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galbetix.eleventh.R;
import com.galbetix.eleventh.language.BaseActivity;
import com.galbetix.eleventh.utils.LoaderDialog;
import com.galbetix.eleventh.utils.SharedHelperModel;
import com.galbetix.eleventh.utils.UrlHelper;
import com.galbetix.eleventh.volley.IResult;
import com.galbetix.eleventh.volley.VolleyService;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;

import org.json.JSONObject;

public class SearchActivity extends BaseActivity {

    private EditText searchEdit;
    private WebView webview;
    private RelativeLayout backButton;
    private Intent intent;
    InputFilter filter;
    /**
     * Filled from the "subjectId" intent extra in onCreate; getStringExtra yields null when the
     * extra is absent, and that null is then sent as subject_id.
     */
    private String subjectId="";
    private FirebaseAnalytics mFirebaseAnalytics;

    private static final String TAG = SearchActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);

        // initViews must run first because it binds searchEdit, which the filter and listeners
        // use, and sets intent, which the next lines read.
        initViews();
        setFilter();
        subjectId=intent.getStringExtra("subjectId");
        // The filter is created by setFilter just above; installing it before that call would pass
        // a null filter.
        searchEdit.setFilters(new InputFilter[]{filter});
        setListener();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.setMinimumSessionDuration(20000);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.super.onBackPressed();
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false for any other
                // action leaves it to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Blank or whitespace-only text shows an inline error instead of sending a
                    // request, though the text sent on success is not trimmed.
                    if (searchEdit.getText().toString().trim().length() != 0) {
                        performSearch();
                    } else {
                        searchEdit.setError(getResources().getString(R.string.fillThefield));
                    }
                    return true;
                }
                return false;
            }
        });
    }

    //Posts the search query and renders the returned HTML
    private void performSearch(){
        final Dialog loaderDialog=LoaderDialog.showLoader(this);
        IResult mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                // A JSON reply is only logged and the loader closed; nothing is rendered on this
                // path.
                Log.e(TAG, "Volley requester " + requestType);
                Log.e(TAG, "Volley JSON post" + response);
                loaderDialog.dismiss();
            }

            @Override
            public void notifySuccessString(String requestType, String response) {


                webview.getSettings().setJavaScriptEnabled(true);
                webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
                webview.setVerticalScrollBarEnabled(false);
                webview.getSettings().setCacheMode(  WebSettings.LOAD_NO_CACHE );

                // The loader is closed here, after the page has rendered, rather than when the
                // response arrives, so it stays up until the HTML is shown.
                webview.setWebViewClient(new WebViewClient(){

                    @Override
                    public void onPageFinished(WebView view, String url) {

                        loaderDialog.dismiss();

                    }
                });
                // With a null base URL, the HTML has no base against which to resolve relative
                // links or resources.
                webview.loadDataWithBaseURL(null, response, "text/html", "UTF-8", null);

            }

            @Override
            public void notifyError(String requestType, String error_message) {
                Log.e(TAG, "Volley requester " + error_message);
                Log.e(TAG, "Volley JSON post" + "That didn't work!");
                loaderDialog.dismiss();
                Toast.makeText(SearchActivity.this,error_message,Toast.LENGTH_SHORT).show();

            }
        };

        VolleyService mVolleyService = new VolleyService(mResultCallback, SearchActivity.this);
        SharedHelperModel sharedHelperModel = new SharedHelperModel(this);
        HashMap<String, String> mapHeader = new HashMap<>();
        mapHeader.put("authorization",sharedHelperModel.getAccessToken());

        HashMap<String, String> mRawParams = new HashMap<>();

        mRawParams.put("subject_id",subjectId);
        mRawParams.put("search",searchEdit.getText().toString());

        // postDataStringVolley delivers the reply as a string, so a successful search arrives in
        // notifySuccessString above.
        mVolleyService.postDataStringVolley("POSTCALL", UrlHelper.postSearch, mRawParams,mapHeader);

    }

    private void setFilter() {
        filter = new InputFilter() {
            // Tracks whether a letter, digit or underscore has been accepted since the field was
            // last empty; whitespace is let through only when this is true, so a query cannot
            // start with spaces.
            boolean canEnterSpace=false;
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The field text here is the content before this edit, and an empty field resets
                // the flag. Example: clearing the box and typing " a b!" drops the leading space,
                // keeps "a", the following space and "b", and drops "!", giving "a b".
                if (searchEdit.getText().toString().equals("")){
                    canEnterSpace=false;
                }
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char currentChar = source.charAt(i);
                    if (Character.isLetterOrDigit(currentChar)||currentChar=='_') {
                        stringBuilder.append(currentChar);
                        canEnterSpace=true;
                    }
                    if (Character.isWhitespace(currentChar)&&canEnterSpace){
                        stringBuilder.append(currentChar);
                    }
                }
                // All other characters, such as punctuation, are removed, and the returned string
                // replaces the inserted range.
                return stringBuilder.toString();
            }
        };
    }

    private void initViews() {
        searchEdit=findViewById(R.id.searchEdit);
        webview=findViewById(R.id.webview);
        backButton=findViewById(R.id.backButton);
        intent=getIntent();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the context with ViewPump lets its interceptors take part in view inflation for
        // this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}
