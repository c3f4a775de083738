/*
 * Shows the stored recently read chapters and reopens one on tap. Each array entry is an object of
 * string fields written by ChapterList.recordContinueStudy. Binding reads subjectName and
 * chapterName, and the click handler turns every field of the entry back into an intent extra for
 * BreadCrumbs.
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
import com.galbetix.eleventh.activity.BreadCrumbs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The chapters the user read last (SharedHelperModel's continue-study array); a tap reopens the
 * chapter in BreadCrumbs with the extras it was first opened with.
 */
public class ContinueReadingAdapter extends RecyclerView.Adapter<ContinueReadingAdapter.ViewHolder> {
    public Context context;
    /**
     * Newest entry first, as ChapterList stores it; rows follow the array order.
     */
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
        // A field missing from the entry shows as empty text.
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
                    // An entry holds the extras ChapterList opened the chapter with, under their names.
                    JSONObject chapter = jsonArray.optJSONObject(getAdapterPosition());
                    Intent intent = new Intent(context, BreadCrumbs.class);
                    // Copies whatever keys the entry has, so an extra that was absent when the
                    // chapter was recorded is absent here too.
                    Iterator<String> extras = chapter.keys();
                    while (extras.hasNext()) {
                        String extra = extras.next();
                        // Every value is put as a string, matching the string extras ChapterList
                        // sent.
                        intent.putExtra(extra, chapter.optString(extra));
                    }
                    // isOffline is not kept in entries, so it is added after the loop with the
                    // same value ChapterList gives.
                    intent.putExtra("isOffline", "false");
                    context.startActivity(intent);
                }
            });
        }
    }
}
