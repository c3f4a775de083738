/*
 * Loads the subject list for the test screen and shows it as a two-column grid. onCreateView binds
 * subjectsRecyclerView and then sends a GET to the subject division endpoint, using the stored
 * access token as the authorization header. On success, list_subject goes to SubjectTestAdapter. A
 * server error flag shows error_message as a toast, while a network error only logs and dismisses
 * the loader.
 */
package com.galbetix.eleventh.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbetix.eleventh.R;
import com.galbetix.eleventh.activity.TestActivity;
import com.galbetix.eleventh.adapter.SubjectTestAdapter;
import com.galbetix.eleventh.utils.LoaderDialog;
import com.galbetix.eleventh.utils.SharedHelperModel;
import com.galbetix.eleventh.utils.UrlHelper;
import com.galbetix.eleventh.volley.IResult;
import com.galbetix.eleventh.volley.VolleyService;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestFragment extends Fragment {
    private RecyclerView subjectsRecyclerView, continueTestRecyclerView;
    private SubjectTestAdapter subjectTestAdapter;
    /**
     * The log tag is built from TestActivity's simple name, so this fragment's log lines appear
     * under that name.
     */
    private static final String TAG = TestActivity.class.getSimpleName();

    private LinearLayout continueTestLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.test_fragment,container,false);
        initViews(view);
        getTestresponse();
        return view;
    }

    private void getTestresponse() {
        final Dialog loaderDialog = LoaderDialog.showLoader(getActivity());
        IResult mResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.e(TAG, "Volley requester " + requestType);
                Log.e(TAG, "Volley JSON post" + response);
                loaderDialog.dismiss();
                // Any exception thrown while building the grid is logged and swallowed, so a
                // malformed list leaves the screen empty instead of crashing.
                try {
                    if (response.optString("error").equals("false")) {
                        setAdapter(response.optJSONArray("list_subject"));
                    } else {
                        Toast.makeText(getActivity(), response.optString("error_message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "notifySuccess: " + e.getMessage());
                }
            }

            @Override
            public void notifySuccessString(String requestType, String response) {
            }

            @Override
            public void notifyError(String requestType, String error) {
                Log.e(TAG, "Volley requester " + error);
                Log.e(TAG, "Volley JSON postThat didn't work!");
                loaderDialog.dismiss();

            }
        };

        VolleyService mVolleyService = new VolleyService(mResult, getActivity());
        SharedHelperModel model = new SharedHelperModel(getActivity());
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", model.getAccessToken());
        mVolleyService.getDataVolley("GETCALL", UrlHelper.subject_division, headers);
    }
    private void setAdapter(JSONArray jsonArray){
        subjectTestAdapter = new SubjectTestAdapter(jsonArray,getActivity());
        // Uses a span count of 2 and vertical orientation, so subjects fill rows of two. For
        // example, five subjects take three rows, with one cell in the last row.
        subjectsRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2, RecyclerView.VERTICAL, false));
        // With nested scrolling off, the grid does not join nested scrolling with any scrolling
        // ancestor.
        subjectsRecyclerView.setNestedScrollingEnabled(false);
        subjectsRecyclerView.setAdapter(subjectTestAdapter);
    }

    /**
     * Only subjectsRecyclerView is bound here. setAdapter depends on it being set before the reply
     * arrives.
     */
    private void initViews(View view){
        subjectsRecyclerView = view.findViewById(R.id.subjectsRecyclerView);
    }

}
