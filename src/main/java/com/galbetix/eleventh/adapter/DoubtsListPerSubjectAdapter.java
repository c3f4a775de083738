/*
 * Lists the questions asked in one subject from a JSON array, showing each question and its answer
 * count, and opens AnswersList for the tapped question. The click handler is set once per holder
 * and reads the row at tap time by its adapter position.
 */
package com.galbetix.eleventh.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.galbetix.eleventh.R;
import com.galbetix.eleventh.activity.AnswersList;

import org.json.JSONArray;

/**
 * The questions asked in one subject; a tap opens the question with its answers.
 */
public class DoubtsListPerSubjectAdapter extends RecyclerView.Adapter<DoubtsListPerSubjectAdapter.ViewHolder> {
    public Context context;
    /**
     * Each element is read as an object with question, answers and question_id.
     */
    public JSONArray jsonArray;

    public DoubtsListPerSubjectAdapter(Context context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.doubts_list_per_subject_recyclerview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.questionText.setText(jsonArray.optJSONObject(position).optString("question"));
        // The answers field is shown as it arrives, and a missing field leaves the label with
        // nothing after it.
        holder.answerCountText.setText("Answers : " + jsonArray.optJSONObject(position).optString("answers"));
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public CardView questionButton;
        public TextView questionText;
        public TextView answerCountText;

        public ViewHolder(View itemView) {
            super(itemView);
            questionButton = itemView.findViewById(R.id.questionButton);
            questionText = itemView.findViewById(R.id.questionText);
            answerCountText = itemView.findViewById(R.id.answerCountText);
            questionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AnswersList.class);
                    // Only the question id goes to AnswersList, as the extra named question_id.
                    intent.putExtra("question_id", jsonArray.optJSONObject(getAdapterPosition()).optString("question_id"));
                    context.startActivity(intent);
                }
            });
        }
    }
}
