package com.galbetix.eleventh.volley;

import org.json.JSONObject;

/**
 * Reply callback for VolleyService: parsed JSON, raw text or an error message, each tagged with
 * requestType.
 */
public interface IResult {
    void notifySuccess(String requestType, JSONObject response);

    void notifySuccessString(String requestType, String response);

    void notifyError(String requestType, String error);
}
