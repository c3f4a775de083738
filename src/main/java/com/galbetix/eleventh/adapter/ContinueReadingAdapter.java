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
import com.galbetix.eleventh.activity.BreadCrumbs;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The chapters the user read last (SharedHelperModel's continue-study array); a tap reopens the
 * chapter in BreadCrumbs with the extras it was first opened with.
 */
public class ContinueReadingAdapter extends RecyclerView.Adapter<ContinueReadingAdapter.ViewHolder> {
    public Context context;
    public JSONArray jsonArray;

    public ContinueReadingAdapter(Context context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.continue_reading_recyclerview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.subjectNameText.setText(jsonArray.optJSONObject(position).optString("subjectName"));
        holder.chapterNameText.setText(jsonArray.optJSONObject(position).optString("chapterName"));
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public CardView continueButton;
        public TextView subjectNameText;
        public TextView chapterNameText;

        public ViewHolder(View itemView) {
            super(itemView);
            continueButton = itemView.findViewById(R.id.continueButton);
            subjectNameText = itemView.findViewById(R.id.subjectNameText);
            chapterNameText = itemView.findViewById(R.id.chapterNameText);
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject chapter = jsonArray.optJSONObject(getAdapterPosition());
                    Intent intent = new Intent(context, BreadCrumbs.class);
                    intent.putExtra("chapterId", chapter.optString("chapterId"));
                    intent.putExtra("chapterName", chapter.optString("chapterName"));
                    intent.putExtra("chapterNumber", chapter.optString("chapterNumber"));
                    intent.putExtra("subjectId", chapter.optString("subjectId"));
                    intent.putExtra("isOffline", "false");
                    intent.putExtra("subjectName", chapter.optString("subjectName"));
                    intent.putExtra("subjectImageName", chapter.optString("subjectImageName"));
                    intent.putExtra("subjectDivisionImageName", chapter.optString("subjectDivisionImageName"));
                    intent.putExtra("subjectDivisionName", chapter.optString("subjectDivisionName"));
                    context.startActivity(intent);
                }
            });
        }
    }
}
