/*
 * Spinner adapter that shows each DistrictModel by its district name in black. Both the closed
 * spinner and its drop-down reuse the TextView that ArrayAdapter inflates and only override its
 * text and colour.
 */
package com.galbetix.eleventh.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

public class DistrictSpinnerAdapter extends ArrayAdapter<DistrictModel> {

    private ArrayList<DistrictModel> districtModelArrayList;
    private Context context;

    /**
     * resource must be a layout whose root is a TextView, because both view methods cast the
     * inflated view to TextView.
     */
    public DistrictSpinnerAdapter(Context context, int resource, ArrayList<DistrictModel> districtModelArrayList) {
        super(context, resource, districtModelArrayList);
        this.context = context;
        this.districtModelArrayList = districtModelArrayList;
    }

    @Override
    public int getCount() {
        return districtModelArrayList.size();
    }

    @Override
    public DistrictModel getItem(int position) {
        return districtModelArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place in the list, not the
        // district itself.
        return position;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        super.getView(position, convertView, parent);
        TextView textView = (TextView) super.getView(position, convertView, parent);
        textView.setTextColor(Color.BLACK);
        // The closed spinner uses 13 scaled pixels; the drop-down below keeps the layout's own
        // text size.
        textView.setTextSize(13);
        // This replaces the toString text that ArrayAdapter set, so DistrictModel needs no
        // toString for display.
        textView.setText(districtModelArrayList.get(position).getDistrictName());

        return textView;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Only the colour and text change here, so drop-down rows keep the size and padding of the
        // inflated layout.
        TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
        textView.setTextColor(Color.BLACK);
        textView.setText(districtModelArrayList.get(position).getDistrictName());

        return textView;
    }

}
