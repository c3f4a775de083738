/*
 * Shows one announcement's short and long descriptions and opens its url from a button.
 * newInstance stores the four values in the fragment's arguments bundle, and onCreateView and the
 * click handler read them back from there rather than from fields. A type of "pdf", matched
 * without case, goes to PdfViewer with the url as "link". Any other type, including none, goes to
 * whatever app handles a view intent for the url.
 */
package com.galbetix.eleventh.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galbetix.eleventh.R;
import com.galbetix.eleventh.activity.PdfViewer;

/**
 * The announcement page of the home pager. Its button opens the announcement's url: a "pdf" one in
 * PdfViewer, any other in the browser.
 */
public class AnnouncementFragment extends Fragment {
    /**
     * Keys of the arguments bundle; newInstance writes the values and the view code reads them
     * under the same names.
     */
    private static final String shortDescriptionFrag = "shortDescription";
    private static final String longDescriptionFrag = "longDescription";
    private static final String urlFrag = "url";
    private static final String typeFrag = "type";

    public static AnnouncementFragment newInstance(String shortDescription, String longDescription, String url, String type) {
        AnnouncementFragment fragment = new AnnouncementFragment();
        Bundle args = new Bundle();
        args.putString(shortDescriptionFrag, shortDescription);
        args.putString(longDescriptionFrag, longDescription);
        args.putString(urlFrag, url);
        args.putString(typeFrag, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.announcement_fragment, container, false);
        TextView titleText = view.findViewById(R.id.titleText);
        TextView descriptionText = view.findViewById(R.id.descriptionText);
        Button getButton = view.findViewById(R.id.getButton);
        titleText.setText(getArguments().getString(shortDescriptionFrag));
        descriptionText.setText(getArguments().getString(longDescriptionFrag));
        getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String url = getArguments().getString(urlFrag);
                    // Calling equalsIgnoreCase on the constant keeps a null type from throwing; it
                    // then counts as not pdf, and "PDF" also matches.
                    if ("pdf".equalsIgnoreCase(getArguments().getString(typeFrag))) {
                        Intent intent = new Intent(getActivity(), PdfViewer.class);
                        intent.putExtra("link", url);
                        intent.putExtra("id", "");
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                } catch (Exception e) {
                    Log.e("AnnouncementFragment", "onClick: " + e.getMessage());
                }
            }
        });
        return view;
    }
}
