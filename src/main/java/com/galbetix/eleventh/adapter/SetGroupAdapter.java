/*
 * Lists the subject groups and, on a tap, asks the server to set that group for the user. The
 * row's click handler passes the group_id to setGroup, which posts it with the access token behind
 * a loader. Only a successful reply stores the group in SharedHelperModel and restarts navigation
 * at HomeActivity.
 */
package com.galbetix.eleventh.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.galbetix.eleventh.R;
import com.galbetix.eleventh.activity.HomeActivity;
import com.galbetix.eleventh.utils.LoaderDialog;
import com.galbetix.eleventh.utils.SharedHelperModel;
import com.galbetix.eleventh.utils.UrlHelper;
import com.galbetix.eleventh.volley.IResult;
import com.galbetix.eleventh.volley.VolleyService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The subject groups; a tap sets the group on the server, stores it and opens HomeActivity.
 */
public class SetGroupAdapter extends RecyclerView.Adapter<SetGroupAdapter.ViewHolder> {
    public Context context;
    /**
     * Each element is an object with group_name for display and group_id for the request.
     */
    public JSONArray jsonArray;

    public SetGroupAdapter(Context context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.set_group_recyclerview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.groupNameText.setText(jsonArray.optJSONObject(position).optString("group_name"));
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    /**
     * groupId is final because the callback uses it later to store the group once the server
     * agrees.
     */
    private void setGroup(final String groupId) {
        final Dialog loaderDialog = LoaderDialog.showLoader(context);
        IResult mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                // The loader closes first in both callbacks, before any toast or navigation.
                loaderDialog.dismiss();
                if (response.optString("error").equals("false")) {
                    // Stored locally only after the server reports success, so a failed request
                    // leaves the saved group as it was.
                    new SharedHelperModel(context).setSubjectGroup(groupId);
                    Intent intent = new Intent(context, HomeActivity.class);
                    // HomeActivity receives string extras: pdf as "0" and from as "group".
                    intent.putExtra("pdf", "0");
                    intent.putExtra("from", "group");
                    // CLEAR_TASK with NEW_TASK empties the current task, so HomeActivity becomes
                    // its only screen and back does not return to this list; NEW_TASK also lets a
                    // non-activity context start it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    // A reply whose error is anything other than "false" shows the server's
                    // error_message and stays on the list.
                    Toast.makeText(context, response.optString("error_message"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void notifySuccessString(String requestType, String response) {
            }

            @Override
            public void notifyError(String requestType, String error) {
                loaderDialog.dismiss();
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        };
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", new SharedHelperModel(context).getAccessToken());
        HashMap<String, String> params = new HashMap<>();
        // The group id is the only parameter; the user is identified by the authorization header.
        params.put("group_id", groupId);
        new VolleyService(mResultCallback, context).postDataVolley("POSTCALL", UrlHelper.setSubjectGroup, params, headers);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public CardView groupButton;
        public TextView groupNameText;

        public ViewHolder(View itemView) {
            super(itemView);
            groupButton = itemView.findViewById(R.id.groupButton);
            groupNameText = itemView.findViewById(R.id.groupNameText);
            groupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is read at tap time by its current adapter position.
                    setGroup(jsonArray.optJSONObject(getAdapterPosition()).optString("group_id"));
                }
            });
        }
    }
}
