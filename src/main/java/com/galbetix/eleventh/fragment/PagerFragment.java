/*
 * Shows one page of the home ad pager. newInstance stores the title, description, image URL and
 * link in the arguments bundle, and onCreateView reads them back to fill the layout. The image is
 * loaded with Glide, with the logo shown until it arrives, and the button opens the link. Because
 * the values live in the arguments, they survive the system recreating the fragment.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.galbetix.eleventh.R;

public class PagerFragment extends Fragment {
    /**
     * Bundle keys written by newInstance and read by onCreateView; the two sides must use the same
     * constants.
     */
    private static final String titleFrag = "title";
    private static final String imageUrlFrag = "imageUrl";
    private static final String descriptionFrag = "description";
    private static final String linkFrag = "link";

    public static PagerFragment newInstance(String title, String description, String imageUrl, String link) {
        PagerFragment fragment = new PagerFragment();
        Bundle args = new Bundle();
        args.putString(titleFrag, title);
        args.putString(descriptionFrag, description);
        args.putString(imageUrlFrag, imageUrl);
        args.putString(linkFrag, link);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pager_fragment, container, false);
        ImageView pagerImage = view.findViewById(R.id.pagerImage);
        TextView titleText = view.findViewById(R.id.titleText);
        TextView descriptionText = view.findViewById(R.id.descriptionText);
        Button getButton = view.findViewById(R.id.getButton);

        descriptionText.setText(getArguments().getString(descriptionFrag));
        titleText.setText(getArguments().getString(titleFrag));
        // Glide.with(getActivity()) ties the image request to the host activity's lifecycle.
        Glide.with(getActivity())
                .load(getArguments().getString(imageUrlFrag))
                .placeholder(R.drawable.logo)
                .into(pagerImage);

        getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A null link makes Uri.parse throw, and a link no app can open throws
                    // ActivityNotFoundException; both are caught and logged, and nothing is shown
                    // to the user.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getArguments().getString(linkFrag)));
                    startActivity(intent);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Log.e("AdsFragment", "onClick: " + e.getMessage() );
                }

            }
        });


        return view;
    }

}
