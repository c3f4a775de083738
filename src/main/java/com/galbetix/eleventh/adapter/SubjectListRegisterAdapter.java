/*
 * Shows one checkbox per subject and records the ticked subjects in the static selectedJsonArray
 * rather than in the rows, so other classes can read the picks through the class. Each new adapter
 * empties that list, so picks never carry over from an earlier list. Binding looks up a row's
 * subject id in the list to set its tick, and a tick or untick adds or removes that id's entry.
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
import org.json.JSONObject;

/**
 * The subjects a registering teacher can tick. selectedJsonArray holds {"subject_id": ...} for each
 * ticked subject and starts empty with every new list.
 */
public class SubjectListRegisterAdapter extends RecyclerView.Adapter<SubjectListRegisterAdapter.ViewHolder> {
    public static JSONArray selectedJsonArray = new JSONArray();
    public Context context;
    public JSONArray jsonArray;

    public SubjectListRegisterAdapter(Context context, JSONArray jsonArray) {
        this.context = context;
        // A null list is treated as empty, so getItemCount returns zero instead of failing.
        this.jsonArray = jsonArray == null ? new JSONArray() : jsonArray;
        selectedJsonArray = new JSONArray();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subject_list_recyclerview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String subjectId = jsonArray.optJSONObject(position).optString("subject_id");
        // Cleared first so that setting the tick while binding does not add or remove an entry.
        holder.subjectCheckBox.setOnCheckedChangeListener(null);
        holder.subjectCheckBox.setText(jsonArray.optJSONObject(position).optString("subject_name"));
        holder.subjectCheckBox.setChecked(indexOf(subjectId) >= 0);
        holder.subjectCheckBox.setOnCheckedChangeListener(holder);
    }

    /**
     * Scans linearly and returns the position of the first entry with that subject id, or -1 when
     * none matches.
     */
    private static int indexOf(String subjectId) {
        for (int i = 0; i < selectedJsonArray.length(); i++) {
            if (selectedJsonArray.optJSONObject(i).optString("subject_id").equals(subjectId)) {
                return i;
            }
        }
        return -1;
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
            String subjectId = jsonArray.optJSONObject(getAdapterPosition()).optString("subject_id");
            int index = indexOf(subjectId);
            // Adds only when the box is ticked and the id is absent, and removes only when it is
            // unticked and present, so each subject appears at most once. Ticking subject "7"
            // gives [{"subject_id":"7"}], and unticking it removes entry 0 again.
            if (isChecked && index < 0) {
                try {
                    selectedJsonArray.put(new JSONObject().put("subject_id", subjectId));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (!isChecked && index >= 0) {
                selectedJsonArray.remove(index);
            }
        }
    }
}
