/*
 * Lists, for each subject in a JSON array, its name and a "Total Doubts : " label followed by the
 * row's doubts value. Tapping a row opens DoubtListPerSubject with that subject's subject_id and
 * from set to general.
 */
package com.galbetix.eleventh.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbetix.eleventh.R;
import com.galbetix.eleventh.activity.DoubtListPerSubject;

import org.json.JSONArray;

public class YourDoubtsAdapter extends RecyclerView.Adapter<YourDoubtsAdapter.ViewHolder> {

    public Context context;
    /**
     * Each element is read as an object with subject_name, doubts and subject_id; it must not be
     * null, because getItemCount calls length() on it.
     */
    public JSONArray jsonArray;

    public YourDoubtsAdapter(Context context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.doubts_subjects_recyclerview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.subjectDoubtName.setText(jsonArray.optJSONObject(position).optString("subject_name"));
        // doubts is read as text, so a number 5 shows as "Total Doubts : 5" and a missing key
        // leaves only the label.
        holder.totalDoubtText.setText("Total Doubts : "+jsonArray.optJSONObject(position).optString("doubts"));
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView subjectDoubtName;
        public TextView totalDoubtText;
        public RelativeLayout subjectsDoubtButton;

        public ViewHolder(View itemView) {
            super(itemView);

            subjectDoubtName = itemView.findViewById(R.id.subjectDoubtName);
            totalDoubtText = itemView.findViewById(R.id.totalDoubtText);
            subjectsDoubtButton = itemView.findViewById(R.id.subjectsDoubtButton);
            // Attached once per holder; getAdapterPosition is read at tap time, so the extra
            // matches the row this holder currently shows.
            subjectsDoubtButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DoubtListPerSubject.class);
                    intent.putExtra("from","general");
                    intent.putExtra("subject_id", jsonArray.optJSONObject(getAdapterPosition()).optString("subject_id"));
                    context.startActivity(intent);
                }
            });
        }
    }
}
