/*
 * Fills a grid with a fixed set of mark labels; it takes no data, and each cell shows one label.
 */
package com.galbetix.eleventh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbetix.eleventh.R;

/**
 * The chapter's question categories by marks, one cell each in the Chapter grid.
 */
public class ChapterMarkAdapter extends RecyclerView.Adapter<ChapterMarkAdapter.ViewHolder> {
    /**
     * The row count comes from this array's length, so adding a label adds a cell; cells bind by
     * position into it.
     */
    private static final String[] MARKS = {"1 Mark", "2 Marks", "3 Marks", "5 Marks"};
    public Context context;

    public ChapterMarkAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chapter_mark_recyclerview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position indexes MARKS directly, which stays in range because getItemCount returns
        // MARKS.length.
        holder.markText.setText(MARKS[position]);
    }

    @Override
    public int getItemCount() {
        return MARKS.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView markText;

        public ViewHolder(View itemView) {
            super(itemView);
            markText = itemView.findViewById(R.id.markText);
        }
    }
}
