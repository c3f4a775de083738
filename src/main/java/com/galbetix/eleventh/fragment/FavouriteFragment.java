/*
 * Shows the chapters kept in the local database as a vertical list. onCreateView reads every saved
 * row at once through Database.selectFromDatabase. It shows the empty-state text only when that
 * array has length zero, and hands the same array to a FavouriteAdapter.
 */
package com.galbetix.eleventh.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbetix.eleventh.R;
import com.galbetix.eleventh.adapter.FavouriteAdapter;
import com.galbetix.eleventh.utils.Database;

import org.json.JSONArray;

/**
 * The chapters saved on this device, read from the local database with no server call, so they
 * open offline.
 */
public class FavouriteFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.favourite_fragment, container, false);
        RecyclerView favouriteRecyclerView = view.findViewById(R.id.favouriteRecyclerView);
        TextView noFavouritesText = view.findViewById(R.id.noFavouritesText);
        JSONArray saved = new Database(getActivity()).selectFromDatabase();
        // With zero rows the text shows, but the list still gets an adapter over the empty array,
        // so it simply draws nothing.
        noFavouritesText.setVisibility(saved.length() == 0 ? View.VISIBLE : View.GONE);
        favouriteRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        favouriteRecyclerView.setAdapter(new FavouriteAdapter(getActivity(), saved, true));
        return view;
    }
}
