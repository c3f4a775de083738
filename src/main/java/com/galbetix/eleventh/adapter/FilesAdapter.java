/*
 * Shows a list of documents, each row giving a title, subtitle and summary rendered from HTML on a
 * colored card. Card colors are taken in turn from the calendarColors resource array, and tapping
 * a card opens PdfViewer with that row's link and id.
 */
package com.galbetix.eleventh.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbetix.eleventh.R;
import com.galbetix.eleventh.activity.PdfViewer;

import java.util.Random;

import org.json.JSONArray;

public class FilesAdapter extends RecyclerView.Adapter<FilesAdapter.ViewHolder> {
    /**
     * Bind counter shared by all rows; it advances once per onBindViewHolder call, so a row's
     * color follows how many binds came before it rather than its position, and a row can get a
     * different color when it scrolls back into view.
     */
    public int i = 0;
    public Context context;
    public JSONArray jsonArray;

    public FilesAdapter(Context context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.files_recyclerview, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The palette must hold at least four colors because the index reaches 3; for example
        // binds one to five use indices 0, 1, 2, 3 and then 0 again.
        int[] androidColors = context.getResources().getIntArray(R.array.calendarColors);
        int randomAndroidColor = androidColors[new Random().nextInt(androidColors.length)];
        // Cycle through the first four colors of the palette
        if (i == 4) {
            i = 0;
        }
        holder.colorCard.setBackgroundColor(androidColors[i]);
        // From API 24 the legacy mode flag is passed; older devices use the single-argument call
        // for the same three labels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.subjectNameText.setText(Html.fromHtml(jsonArray.optJSONObject(position).optString("title"), Html.FROM_HTML_MODE_LEGACY));
            holder.descriptionText.setText(Html.fromHtml(jsonArray.optJSONObject(position).optString("subtitle"), Html.FROM_HTML_MODE_LEGACY));
            holder.chapterNameText.setText(Html.fromHtml(jsonArray.optJSONObject(position).optString("summary"), Html.FROM_HTML_MODE_LEGACY));

        } else {
            holder.subjectNameText.setText(Html.fromHtml(jsonArray.optJSONObject(position).optString("title")));
            holder.descriptionText.setText(Html.fromHtml(jsonArray.optJSONObject(position).optString("subtitle")));
            holder.chapterNameText.setText(Html.fromHtml(jsonArray.optJSONObject(position).optString("summary")));
        }
        i++;
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout colorCard;
        public TextView subjectNameText;
        public TextView chapterNameText;
        public TextView descriptionText;

        public ViewHolder(View itemView) {
            super(itemView);
            colorCard = itemView.findViewById(R.id.colorCard);
            subjectNameText = itemView.findViewById(R.id.subjectNameText);
            chapterNameText = itemView.findViewById(R.id.chapterNameText);
            descriptionText = itemView.findViewById(R.id.descriptionText);
            colorCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PdfViewer.class);
                    // Both extras come from optString, so a missing link or id arrives in
                    // PdfViewer as an empty string.
                    intent.putExtra("link", jsonArray.optJSONObject(getAdapterPosition()).optString("link"));
                    intent.putExtra("id", jsonArray.optJSONObject(getAdapterPosition()).optString("id"));
                    context.startActivity(intent);
                }
            });
        }
    }
}
