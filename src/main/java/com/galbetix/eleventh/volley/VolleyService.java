/*
 * Every instance sends through one static RequestQueue, built lazily on first use and kept for the
 * life of the process. The three public methods differ only in HTTP method and in whether the
 * reply body is parsed as JSON. send wraps the call in a StringRequest whose listeners route the
 * outcome to the instance's IResult. errorText turns Volley failures into the messages users see.
 */
package com.galbetix.eleventh.volley;

import android.content.Context;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the app's requests through one Volley queue. Params go as a form body; a JSON reply goes
 * to notifySuccess, a text reply (postDataStringVolley) to notifySuccessString, and a reply that
 * is not JSON to notifyError with "Parse Error.. Please Try Again..".
 */
public class VolleyService {
    private static final String PARSE_ERROR = "Parse Error.. Please Try Again..";
    /**
     * Shared by all instances and guarded by the class lock in queue().
     */
    private static RequestQueue requestQueue;
    private final IResult mResultCallback;
    private final Context mContext;

    public VolleyService(IResult resultCallback, Context context) {
        mResultCallback = resultCallback;
        mContext = context;
    }

    public void getDataVolley(String requestType, String url, Map<String, String> headers) {
        // Volley sends no body with GET, so only the URL and headers reach the server here.
        send(Request.Method.GET, requestType, url, null, headers, true);
    }

    public void postDataVolley(String requestType, String url, Map<String, String> params, Map<String, String> headers) {
        send(Request.Method.POST, requestType, url, params, headers, true);
    }

    public void postDataStringVolley(String requestType, String url, Map<String, String> params, Map<String, String> headers) {
        send(Request.Method.POST, requestType, url, params, headers, false);
    }

    private void send(int method, final String requestType, String url, final Map<String, String> params,
                      final Map<String, String> headers, final boolean json) {
        // With this queue constructor Volley delivers both listeners on the main thread, so
        // callbacks may touch views directly.
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Without a callback the reply is dropped silently.
                if (mResultCallback == null) {
                    return;
                }
                if (!json) {
                    mResultCallback.notifySuccessString(requestType, response);
                    return;
                }
                JSONObject object;
                // A body that is not a JSON object becomes an error rather than an exception, so
                // notifySuccess only ever receives a parsed object.
                try {
                    object = new JSONObject(response);
                } catch (JSONException e) {
                    mResultCallback.notifyError(requestType, PARSE_ERROR);
                    return;
                }
                mResultCallback.notifySuccess(requestType, object);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mResultCallback != null) {
                    mResultCallback.notifyError(requestType, errorText(error));
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // An absent map becomes an empty one, since Volley builds the form body from
                // whatever this returns.
                return params == null ? new HashMap<String, String>() : params;
            }

            @Override
            public Map<String, String> getHeaders() {
                return headers == null ? new HashMap<String, String>() : headers;
            }
        };
        queue().add(request);
    }

    private RequestQueue queue() {
        synchronized (VolleyService.class) {
            if (requestQueue == null) {
                // The application context keeps the long-lived queue from holding an activity; its
                // disk cache lives under cache/volley.
                File cacheDir = new File(mContext.getApplicationContext().getCacheDir(), "volley");
                requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
                // start() launches the dispatcher threads; without it requests would queue but
                // never run.
                requestQueue.start();
            }
            return requestQueue;
        }
    }

    static String errorText(VolleyError error) {
        // Checked in order: no connection, timeout, then any error carrying an HTTP response. A
        // 500 reply, for example, yields "Server Error 500.. Please Try Again..", and anything
        // else gets the generic text.
        if (error instanceof NoConnectionError) {
            return "No Internet Connection.. Please Try Again..";
        }
        if (error instanceof TimeoutError) {
            return "Connection Timed Out.. Please Try Again..";
        }
        if (error.networkResponse != null) {
            return "Server Error " + error.networkResponse.statusCode + ".. Please Try Again..";
        }
        return "Something Went Wrong.. Please Try Again..";
    }
}
