/*
 * Shows the server's file list, fetching it at most once while the cached reply lasts.
 * onCreateView renders from the stored reply when the booleanCheckFiles flag is "1". It falls back
 * to a GET of UrlHelper.getFiles when the flag is unset or the stored text is not valid JSON. A
 * successful reply is written back to SharedHelperModel before it is drawn, so the next creation
 * of this fragment skips the network. The two view fields are kept so the Volley callback, which
 * runs after onCreateView returns, can still reach them.
 */
package com.galbetix.eleventh.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbetix.eleventh.R;
import com.galbetix.eleventh.adapter.FilesAdapter;
import com.galbetix.eleventh.utils.LoaderDialog;
import com.galbetix.eleventh.utils.SharedHelperModel;
import com.galbetix.eleventh.utils.UrlHelper;
import com.galbetix.eleventh.volley.IResult;
import com.galbetix.eleventh.volley.VolleyService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The files tab. Like HomeFragment it fetches once and then renders from the cached reply
 * (booleanCheckFiles / filesContent), which HomeActivity clears when it is destroyed.
 */
public class FilesFragment extends Fragment {
    private RecyclerView filesRecyclerView;
    private TextView noFilesText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.files_fragment, container, false);
        filesRecyclerView = view.findViewById(R.id.filesRecyclerView);
        noFilesText = view.findViewById(R.id.noFilesText);
        SharedHelperModel sharedHelperModel = new SharedHelperModel(getActivity());
        if (sharedHelperModel.getBooleanCheckFiles().equalsIgnoreCase("1")) {
            try {
                setFiles(new JSONObject(sharedHelperModel.getFilesContent()));
            } catch (JSONException e) {
                // A corrupt cached reply is not fatal: it is treated as no cache and fetched
                // again.
                getVolleyResponse();
            }
        } else {
            getVolleyResponse();
        }
        return view;
    }

    private void setFiles(JSONObject response) {
        // A reply counts as empty when the server says "No list." or carries no list_files array.
        // Either way the server's error_message, which may be empty, becomes the visible text.
        if (response.optString("error_message").equals("No list.") || response.optJSONArray("list_files") == null) {
            noFilesText.setText(response.optString("error_message"));
            noFilesText.setVisibility(View.VISIBLE);
            return;
        }
        filesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        filesRecyclerView.setAdapter(new FilesAdapter(getActivity(), response.optJSONArray("list_files")));
    }

    private void getVolleyResponse() {
        final Dialog loaderDialog = LoaderDialog.showLoader(getActivity());
        final SharedHelperModel sharedHelperModel = new SharedHelperModel(getActivity());
        IResult mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                // The loader is dismissed before the isAdded check, so it closes even when the
                // user has already left this fragment.
                loaderDialog.dismiss();
                if (response.optString("error").equals("false")) {
                    // The cache is written even when the fragment is detached, so the reply is
                    // kept for next time; only drawing needs the fragment attached.
                    sharedHelperModel.setBooleanCheckFiles("1");
                    sharedHelperModel.setFilesContent(response.toString());
                    if (isAdded()) {
                        setFiles(response);
                    }
                } else if (isAdded()) {
                    Toast.makeText(getActivity(), response.optString("error_message"), Toast.LENGTH_SHORT).show();
                }
            }

            // getDataVolley parses replies as JSON, so this text callback is never reached for
            // this request.
            @Override
            public void notifySuccessString(String requestType, String response) {
            }

            @Override
            public void notifyError(String requestType, String error) {
                loaderDialog.dismiss();
                if (isAdded()) {
                    Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                }
            }
        };
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", sharedHelperModel.getAccessToken());
        new VolleyService(mResultCallback, getActivity()).getDataVolley("GETCALL", UrlHelper.getFiles, headers);
    }
}
