/*
 * Lists one subject's divisions by "subject_division_name" and starts ChapterList for the tapped
 * division. The five subject values given to the constructor never appear in the rows. They only
 * travel, unchanged, in every intent the adapter starts, next to the tapped division's own id and
 * name. Each holder attaches its click listener once, when it is created, and looks up its row
 * only when tapped.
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
import com.galbetix.eleventh.activity.ChapterList;

import org.json.JSONArray;

/**
 * The divisions of one subject; a tap opens the division's chapters in ChapterList.
 */
public class SubCategorySubjectAdapter extends RecyclerView.Adapter<SubCategorySubjectAdapter.ViewHolder> {
    public Context context;
    public JSONArray jsonArray;
    /**
     * One adapter covers one subject, so these values are identical for every division and are
     * only forwarded to ChapterList.
     */
    private String subjectId, subjectCost, subjectPaymentId, subjectName, subjectImageName;

    public SubCategorySubjectAdapter(Context context, JSONArray jsonArray, String subjectId, String subjectCost,
                                     String subjectPaymentId, String subjectName, String subjectImageName) {
        this.context = context;
        this.jsonArray = jsonArray;
        this.subjectId = subjectId;
        this.subjectCost = subjectCost;
        this.subjectPaymentId = subjectPaymentId;
        this.subjectName = subjectName;
        this.subjectImageName = subjectImageName;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_category_subject_recyclerview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.divisionNameText.setText(jsonArray.optJSONObject(position).optString("subject_division_name"));
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public CardView divisionButton;
        public TextView divisionNameText;

        public ViewHolder(View itemView) {
            super(itemView);
            divisionButton = itemView.findViewById(R.id.divisionButton);
            divisionNameText = itemView.findViewById(R.id.divisionNameText);
            // The listener is attached per holder, not per bind. It still opens the right division
            // after the holder is recycled because it reads getAdapterPosition at tap time instead
            // of keeping a position.
            divisionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ChapterList.class);
                    // Only the division id and name come from the tapped row. Every other extra is
                    // the same whichever row is tapped.
                    intent.putExtra("subjectDivisionId", jsonArray.optJSONObject(getAdapterPosition()).optString("subject_division_id"));
                    intent.putExtra("subjectDivisionName", jsonArray.optJSONObject(getAdapterPosition()).optString("subject_division_name"));
                    intent.putExtra("subjectId", subjectId);
                    intent.putExtra("subjectName", subjectName);
                    intent.putExtra("subjectCost", subjectCost);
                    intent.putExtra("subjectPaymentId", subjectPaymentId);
                    intent.putExtra("subjectImageName", subjectImageName);
                    // Tells ChapterList it was opened from this division list, using the constant
                    // "subCategory".
                    intent.putExtra("from", "subCategory");
                    context.startActivity(intent);
                }
            });
        }
    }
}
