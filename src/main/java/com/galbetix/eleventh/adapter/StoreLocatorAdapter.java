/*
 * Shows one row per store from a JSON array, filling each row's name, address and phone from the
 * "store_name", "store_address" and "store_phone" keys. The array sits in one field that
 * updateItems replaces, so the list always shows the array last given and the row count follows
 * its length.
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

/**
 * The stores of the chosen district; updateItems shows the ones the search box leaves.
 */
public class StoreLocatorAdapter extends RecyclerView.Adapter<StoreLocatorAdapter.ViewHolder> {
    public Context context;
    public JSONArray jsonArray;

    public StoreLocatorAdapter(Context context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;
    }

    /**
     * Swaps in the whole array rather than merging, then redraws every row. A search filter passes
     * the already filtered array, and an empty array clears the list.
     */
    public void updateItems(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_locator_recyclerview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // optString yields blank text for a missing key, so a store lacking one of the three keys
        // shows an empty field instead of failing.
        holder.storeNameText.setText(jsonArray.optJSONObject(position).optString("store_name"));
        holder.storeAddressText.setText(jsonArray.optJSONObject(position).optString("store_address"));
        holder.storePhoneText.setText(jsonArray.optJSONObject(position).optString("store_phone"));
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView storeNameText;
        public TextView storeAddressText;
        public TextView storePhoneText;

        public ViewHolder(View itemView) {
            super(itemView);
            storeNameText = itemView.findViewById(R.id.storeNameText);
            storeAddressText = itemView.findViewById(R.id.storeAddressText);
            storePhoneText = itemView.findViewById(R.id.storePhoneText);
        }
    }
}
