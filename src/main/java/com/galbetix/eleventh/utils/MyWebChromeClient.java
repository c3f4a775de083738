/*
 * Passes each WebView loading-progress update, from 0 to 100, to a ProgressListener before running
 * the default WebChromeClient handling.
 */
package com.galbetix.eleventh.utils;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MyWebChromeClient extends WebChromeClient {

    private ProgressListener mListener;

    public interface ProgressListener {
        void onUpdateProgress(int progressValue);
    }

    public MyWebChromeClient(ProgressListener listener) {
        mListener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The listener given to the constructor must not be null, or every progress update throws
        // here.
        mListener.onUpdateProgress(newProgress);
        super.onProgressChanged(view, newProgress);
    }

}
