/*
 * Shows one checkbox per subject, labelled by "subject_name", and keeps each row's "isSelected"
 * string in step with its tick. The array is a static field that the constructor overwrites. Every
 * instance, and any class reading SubjectListProfileAdapter.jsonArray, therefore sees the array of
 * the adapter built last, with ticks written straight into its objects.
 */
package com.galbetix.eleventh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.galbetix.eleventh.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A teacher's subjects on the profile, each with a tick. jsonArray is shared with MyProfile: each
 * row's "isSelected" ("true"/"false") follows its tick.
 */
public class SubjectListProfileAdapter extends RecyclerView.Adapter<SubjectListProfileAdapter.ViewHolder> {
    public static JSONArray jsonArray = new JSONArray();
    public Context context;

    public SubjectListProfileAdapter(Context context, JSONArray jsonArray) {
        this.context = context;
        // Assigns the shared static, not a per-instance copy, so building a second adapter changes
        // what the first one shows and writes to.
        SubjectListProfileAdapter.jsonArray = jsonArray;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subject_list_recyclerview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The listener is removed before the tick is set from the data. Otherwise setting a
        // recycled box during binding would run onCheckedChanged and write that state back as if
        // the user had tapped.
        holder.subjectCheckBox.setOnCheckedChangeListener(null);
        holder.subjectCheckBox.setText(jsonArray.optJSONObject(position).optString("subject_name"));
        // Only the exact string "true" ticks the box; a missing key or any other value shows it
        // unticked.
        holder.subjectCheckBox.setChecked(jsonArray.optJSONObject(position).optString("isSelected").equals("true"));
        holder.subjectCheckBox.setOnCheckedChangeListener(holder);
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
        public CheckBox subjectCheckBox;

        public ViewHolder(View itemView) {
            super(itemView);
            subjectCheckBox = itemView.findViewById(R.id.subjectCheckBox);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                jsonArray.optJSONObject(getAdapterPosition()).put("isSelected", String.valueOf(isChecked));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
