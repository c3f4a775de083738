/*
 * Lists the answers to one question from a JSON array; each row shows the answer text and, when
 * present, buttons for its images and PDFs. onBindViewHolder decides button visibility with
 * hasItems. The click handlers are set once per holder, read the current row's array and pass it
 * as JSON text to AnswersImageViewer.
 */
package com.galbetix.eleventh.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbetix.eleventh.R;
import com.galbetix.eleventh.activity.AnswersImageViewer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The answers to one question. An answer with images or PDFs shows a button for each kind, which
 * opens them in AnswersImageViewer.
 */
public class AnswerPerSubjectAdapter extends RecyclerView.Adapter<AnswerPerSubjectAdapter.ViewHolder> {
    public Context context;
    /**
     * Rows index straight into this array, and each element is read as an object with answer,
     * images and pdfs.
     */
    public JSONArray jsonArray;

    public AnswerPerSubjectAdapter(Context context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.answer_per_subject_recyclerview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        JSONObject answer = jsonArray.optJSONObject(position);
        holder.answerText.setText(answer.optString("answer"));
        // Both visibilities are set on every bind, since a recycled row would otherwise keep the
        // buttons of the answer it showed before.
        holder.imageButton.setVisibility(hasItems(answer, "images") ? View.VISIBLE : View.GONE);
        holder.pdfButton.setVisibility(hasItems(answer, "pdfs") ? View.VISIBLE : View.GONE);
    }

    /**
     * True only when the key holds an array with at least one element; a missing key, a non-array
     * value or an empty array hides the button.
     */
    private boolean hasItems(JSONObject answer, String key) {
        return answer.optJSONArray(key) != null && answer.optJSONArray(key).length() > 0;
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView answerText;
        public Button imageButton;
        public Button pdfButton;

        public ViewHolder(View itemView) {
            super(itemView);
            answerText = itemView.findViewById(R.id.answerText);
            imageButton = itemView.findViewById(R.id.imageButton);
            pdfButton = itemView.findViewById(R.id.pdfButton);
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The from extra tells AnswersImageViewer which kind it gets, and the images
                    // array travels as its JSON text under imageObject.
                    Intent intent = new Intent(context, AnswersImageViewer.class);
                    intent.putExtra("from", "image");
                    intent.putExtra("imageObject", jsonArray.optJSONObject(getAdapterPosition()).optJSONArray("images").toString());
                    context.startActivity(intent);
                }
            });
            pdfButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same as the image button, but the pdfs array goes under pdfObject with from
                    // set to pdf.
                    Intent intent = new Intent(context, AnswersImageViewer.class);
                    intent.putExtra("from", "pdf");
                    intent.putExtra("pdfObject", jsonArray.optJSONObject(getAdapterPosition()).optJSONArray("pdfs").toString());
                    context.startActivity(intent);
                }
            });
        }
    }
}
