/*
 * Collects notification pages into one JSON array and shows each entry's title and creation time.
 * Callers hand each page to setData, which appends it and tells the RecyclerView about the new
 * rows only. A tap sends the entry's id to NotificationDetailActivity.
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
import com.galbetix.eleventh.activity.NotificationDetailActivity;

import org.json.JSONArray;

/**
 * The notifications, a page at a time: setData adds a page below the ones already shown. A tap
 * opens the notification's detail.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
    public Context context;
    /**
     * Starts empty, so the list has no rows until the first page arrives; setData appends pages to
     * it.
     */
    public JSONArray jsonArray = new JSONArray();

    public NotificationAdapter(Context context) {
        this.context = context;
    }

    public void setData(JSONArray page) {
        // A null page is ignored, and an empty one notifies zero inserted rows.
        if (page == null) {
            return;
        }
        // Example: with 20 rows shown and a page of 10, the new rows take positions 20 to 29.
        int start = jsonArray.length();
        for (int i = 0; i < page.length(); i++) {
            jsonArray.put(page.opt(i));
        }
        // Notifying just the inserted range keeps the rows already on screen in place instead of
        // rebinding the whole list.
        notifyItemRangeInserted(start, page.length());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_recyclerview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.titleText.setText(jsonArray.optJSONObject(position).optString("title"));
        holder.dateText.setText(jsonArray.optJSONObject(position).optString("created_at"));
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public CardView notificationButton;
        public TextView titleText;
        public TextView dateText;

        public ViewHolder(View itemView) {
            super(itemView);
            notificationButton = itemView.findViewById(R.id.notificationButton);
            titleText = itemView.findViewById(R.id.titleText);
            dateText = itemView.findViewById(R.id.dateText);
            notificationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, NotificationDetailActivity.class);
                    // The id is read at tap time from the row's current position.
                    intent.putExtra("id", jsonArray.optJSONObject(getAdapterPosition()).optString("id"));
                    context.startActivity(intent);
                }
            });
        }
    }
}
