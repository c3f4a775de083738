/*
 * Lets the user browse stores by district. onCreateView binds the views and fetches the district
 * list, which fills the spinner with an "All District" entry of id 0 followed by the server's
 * districts. Selecting a spinner entry posts its id as district_id to the store list endpoint.
 * Each reply rebuilds the RecyclerView adapter and the search listener. The search box filters the
 * newest store list by name on every edit, and network errors other than the parse-error text show
 * a retry dialog that reloads the districts.
 */
package com.galbetix.eleventh.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbetix.eleventh.R;
import com.galbetix.eleventh.adapter.StoreLocatorAdapter;
import com.galbetix.eleventh.utils.DistrictModel;
import com.galbetix.eleventh.utils.DistrictSpinnerAdapter;
import com.galbetix.eleventh.utils.LoaderDialog;
import com.galbetix.eleventh.utils.UrlHelper;
import com.galbetix.eleventh.volley.IResult;
import com.galbetix.eleventh.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreLocatorFragment extends Fragment {
    private AppCompatSpinner districtSpinner;
    private AppCompatEditText searchEditText;
    /**
     * Holds the search listener currently attached, so setAdapter can remove it before attaching
     * the next one.
     */
    private TextWatcher searchWatcher;
    private RecyclerView storesRecycler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_store_locator, container, false);

        initViews(v);
        getDistrictList();
        return v;
    }

    private void initViews(View view) {
        districtSpinner= view.findViewById(R.id.districtSpinner);
        searchEditText=view.findViewById(R.id.searchEditText);
        storesRecycler=view.findViewById(R.id.storesRecycler);
    }

    private void getDistrictList() {
        final Dialog loaderDialog = LoaderDialog.showLoader(getActivity());
        IResult mResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                loaderDialog.dismiss();
                // The reply can arrive after the fragment has left its activity. getActivity would
                // then be null, so the handler stops after closing the loader.
                if (!isAdded()) {
                    return;
                }
                // Success is signalled by the "error" field holding the string "false". Any other
                // value, including a missing field, goes to the toast branch.
                if (response.optString("error").equals("false")) {
                    JSONArray jsonArray=response.optJSONArray("district_list");
                    ArrayList<DistrictModel> stringArrayList=new ArrayList<>();
                    // Position 0 is a synthetic entry, "All District" with id 0, placed ahead of
                    // the server list. Selecting it sends district_id "0".
                    DistrictModel model=new DistrictModel();
                    model.setId(0);
                    model.setDistrictName("All District");
                    stringArrayList.add(model);
                    // Each server entry takes district_name and district_id. With org.json opt
                    // calls, a missing name becomes an empty string and a missing id becomes 0.
                    for(int i=0;i<jsonArray.length();i++){
                       DistrictModel districtModel=new DistrictModel();
                        districtModel.setDistrictName(jsonArray.optJSONObject(i).optString("district_name"));
                        districtModel.setId(jsonArray.optJSONObject(i).optInt("district_id"));
                        stringArrayList.add(districtModel);
                    }

                    DistrictSpinnerAdapter  spinnerArrayAdapter = new DistrictSpinnerAdapter(getActivity().getBaseContext(), android.R.layout.simple_spinner_item, stringArrayList);
                    districtSpinner.setAdapter(spinnerArrayAdapter);
                    // Each selection, including a reselection by position, triggers a new store
                    // list request for that entry's id.
                    districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            DistrictModel model=spinnerArrayAdapter.getItem(i);
                            getStoreList(model.getId());
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                }else {
                    // When the server reports an error, it supplies the toast text in
                    // error_message.
                    Toast.makeText(getActivity(),response.optString("error_message"),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void notifySuccessString(String requestType, String response) {
            }

            @Override
            public void notifyError(String requestType, String error) {
                loaderDialog.dismiss();
                if (!error.equalsIgnoreCase("Parse Error.. Please Try Again..")) {
                    retryDialog(error);
                }
            }

        };

        VolleyService mVolleyService = new VolleyService(mResult, getActivity());
        HashMap<String, String> mParams = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        // The district list is fetched with a plain GET and no headers.
        mVolleyService.getDataVolley("GETCALL", UrlHelper.districts, headers);
    }

    /**
     * Posts the chosen district id as a string. For example, id 12 is sent as district_id "12". A
     * successful reply hands store_list to setAdapter.
     */
    private void getStoreList(Integer id) {
        final Dialog loaderDialog = LoaderDialog.showLoader(getActivity());
        IResult mResult = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                loaderDialog.dismiss();
                if (!isAdded()) {
                    return;
                }
                if (response.optString("error").equals("false")) {
                    JSONArray jsonArray=response.optJSONArray("store_list");
                    setAdapter(jsonArray);
                }else {
                    Toast.makeText(getActivity(),response.optString("error_message"),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void notifySuccessString(String requestType, String response) {
            }

            @Override
            public void notifyError(String requestType, String error) {
                loaderDialog.dismiss();
                if (!error.equalsIgnoreCase("Parse Error.. Please Try Again..")) {
                    retryDialog(error);
                }
            }

        };

        VolleyService mVolleyService = new VolleyService(mResult, getActivity());
        HashMap<String, String> mParams = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        mParams.put("district_id",String.valueOf(id));
        mVolleyService.postDataVolley("POSTCALL", UrlHelper.store_list, mParams, headers);
    }

    /**
     * Runs after every store list load. Each call replaces the TextWatcher on searchEditText, so
     * only the newest list is filtered.
     */
    private void setAdapter(final JSONArray jsonsarray){
        // A new layout manager and a new adapter are set on every load, so the previous list is
        // fully replaced rather than merged.
        storesRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        final StoreLocatorAdapter chatAdapter = new StoreLocatorAdapter(getActivity(), jsonsarray);
        storesRecycler.setAdapter(chatAdapter);
        searchEditText.removeTextChangedListener(searchWatcher);
        // The watcher captures this call's jsonsarray and adapter, which is why the old one must
        // be removed first. Otherwise an older watcher would also push its stale list into an
        // older adapter.
        searchEditText.addTextChangedListener(searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Filters on a case-insensitive substring match of store_name against the whole
                // box text. For example, "mart" keeps "City Mart" and "MARTIN Stores" but drops
                // "Bazaar". An empty box keeps every store, because contains("") is true.
                JSONArray jsonArray=new JSONArray();
                for (int i=0;i<jsonsarray.length();i++){
                    if (jsonsarray.optJSONObject(i).optString("store_name").toLowerCase().contains(s.toString().toLowerCase())){
                        jsonArray.put(jsonsarray.optJSONObject(i));
                    }
                }
                // Only the adapter's items change. jsonsarray itself is never modified, so
                // shortening or clearing the query brings matches back.
                chatAdapter.updateItems(jsonArray);
            }
        });

    }

    /**
     * Same dialog layout as the settings screen. The retry button always reruns getDistrictList,
     * which rebuilds the spinner adapter and its selection listener.
     */
    public void retryDialog(String msg) {
        try {
            final Dialog retryDialog = new Dialog(getActivity());
            retryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            retryDialog.setContentView(R.layout.no_internetconnection_dialog);
            retryDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            retryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            retryDialog.getWindow().setGravity(Gravity.CENTER);
            Button retry = retryDialog.findViewById(R.id.retryButton);

            TextView retryDialogText = retryDialog.findViewById(R.id.retryDialogText);
            retryDialogText.setText(msg);
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    retryDialog.dismiss();
                    getDistrictList();
                }
            });
            retryDialog.show();
        } catch (Exception je) {
            je.printStackTrace();
        }
    }
}
