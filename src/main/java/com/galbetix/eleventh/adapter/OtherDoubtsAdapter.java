/*
 * Lists question-and-answer pairs. Each row's question and answer labels are set from the
 * "question" and "answer" keys of the matching JSONArray entry, and the item count is the array
 * length. Rows have no click handling.
 */
package com.galbetix.eleventh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbetix.eleventh.R;

import org.json.JSONArray;

public class OtherDoubtsAdapter extends RecyclerView.Adapter<OtherDoubtsAdapter.ViewHolder> {
    public Context context;
    public JSONArray jsonArray;

    public OtherDoubtsAdapter(Context context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.otherdoubts_recyclerview, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The text is set as plain text without Html.fromHtml, so any markup in the data shows
        // literally.
        holder.doubtQuestionText.setText(jsonArray.optJSONObject(position).optString("question"));
        holder.doubtAnswerText.setText(jsonArray.optJSONObject(position).optString("answer"));
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView doubtQuestionText;
        public TextView doubtAnswerText;

        public ViewHolder(View itemView) {
            super(itemView);
            doubtAnswerText = itemView.findViewById(R.id.doubtAnswerText);
            doubtQuestionText = itemView.findViewById(R.id.doubtQuestionText);
        }
    }
}
