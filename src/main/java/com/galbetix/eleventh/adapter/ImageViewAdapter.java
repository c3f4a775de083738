/*
 * Shows attachments either as images or as PDF entries, with the mode chosen for the whole list by
 * the type string given at construction. Image rows load the "image" URL with Glide and show that
 * URL's file name. PDF rows show the file name of the "pdf" URL and open it in PdfViewer from the
 * pdf button.
 */
package com.galbetix.eleventh.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galbetix.eleventh.R;
import com.galbetix.eleventh.activity.PdfViewer;

import org.json.JSONArray;

public class ImageViewAdapter extends RecyclerView.Adapter<ImageViewAdapter.ViewHolder> {
    public Context context;
    public JSONArray jsonArray;
    /**
     * Compared case-insensitively with "image" and "pdf"; any other value leaves both layouts at
     * their inflated visibility and sets no text or image.
     */
    public String type = "";

    public ImageViewAdapter(Context context, JSONArray jsonArray, String type) {
        this.context = context;
        this.jsonArray = jsonArray;
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_viewer_recyclerview, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each branch sets the visibility of both layouts because holders are recycled and may
        // have been bound in the other mode.
        if (type.equalsIgnoreCase("image")) {
            holder.imageViewerlayout.setVisibility(View.VISIBLE);
            holder.pdfLayout.setVisibility(View.GONE);
            holder.imageText.setText(getFileNameFromUrl(jsonArray.optJSONObject(position).optString("image")));
            Glide.with(context).load(jsonArray.optJSONObject(position).optString("image")).into(holder.answerImage);
        } else if (type.equalsIgnoreCase("pdf")) {
            holder.imageViewerlayout.setVisibility(View.GONE);
            holder.pdfLayout.setVisibility(View.VISIBLE);
            holder.pdfText.setText(getFileNameFromUrl(jsonArray.optJSONObject(position).optString("pdf")));

        }
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    /**
     * Keeps what follows the last slash, then cuts at the first "?" and then at the first "#"; for
     * example "files/a/photo.png?size=2#top" gives "photo.png". With no slash, lastIndexOf returns
     * -1, so the whole string is kept before the cuts.
     */
    public static String getFileNameFromUrl(String url) {
        return url.substring(url.lastIndexOf('/') + 1).split("\\?")[0].split("#")[0];
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView answerImage;
        public LinearLayout imageViewerlayout;
        public LinearLayout pdfLayout;
        public CardView pdfButton;
        private TextView imageText;
        private TextView pdfText;

        public ViewHolder(View itemView) {
            super(itemView);
            answerImage = itemView.findViewById(R.id.answerImage);
            imageViewerlayout = itemView.findViewById(R.id.imageViewerlayout);
            pdfLayout = itemView.findViewById(R.id.pdfLayout);
            pdfButton = itemView.findViewById(R.id.pdfButton);
            imageText = itemView.findViewById(R.id.imageText);
            pdfText = itemView.findViewById(R.id.pdfText);
            answerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            pdfButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PdfViewer.class);
                    intent.putExtra("link", jsonArray.optJSONObject(getAdapterPosition()).optString("pdf"));
                    // An empty id is sent, so PdfViewer gets only the link for these entries.
                    intent.putExtra("id", "");
                    context.startActivity(intent);
                }
            });
        }
    }
}
