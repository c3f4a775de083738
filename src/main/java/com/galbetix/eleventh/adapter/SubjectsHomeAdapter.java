/*
 * Shows subjects from the list_subject array of one JSON object as cards, each with the subject
 * name and a colour and icon chosen from subject_image_name. Tapping a card branches on
 * subject_division_state: a value of "1" opens SubCategorySubject with the subject's division
 * array, and anything else opens ChapterList with a single division id. Both branches first store
 * the subject id and lowercased image name in static fields, then pass the same subject details as
 * string extras.
 */
package com.galbetix.eleventh.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.galbetix.eleventh.R;
import com.galbetix.eleventh.activity.ChapterList;
import com.galbetix.eleventh.activity.SubCategorySubject;

import org.json.JSONException;
import org.json.JSONObject;

public class SubjectsHomeAdapter extends RecyclerView.Adapter<SubjectsHomeAdapter.ViewHolder> {

    private static final String TAG = SubjectsHomeAdapter.class.getSimpleName();
    public Context context;
    public JSONObject jsonObject;
    /**
     * Static, so the last tapped subject's values are shared by every instance and stay set until
     * another tap overwrites them; subjectName holds the lowercased image name, not subject_name.
     */
    public static String subjectName = "";
    public static String subjectId = "";

    /**
     * jsonObject must contain a list_subject array, because getItemCount calls length() on it
     * directly and click handling also reads through it.
     */
    public SubjectsHomeAdapter(Context context, JSONObject jsonObject) {
        this.context = context;
        this.jsonObject = jsonObject;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subjects_recyclerview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Any exception while binding, for example a missing list_subject array or row object, is
        // logged and the row is left as far as it got.
        try {
            holder.subjectText.setText(jsonObject.optJSONArray("list_subject").optJSONObject(position).optString("subject_name"));
            Log.e(TAG, "onBindViewHolder: " + jsonObject.optJSONArray("list_subject").optJSONObject(position).optString("subject_image_name"));
            // The name is lowercased before matching, so "Maths" or "MATHS" picks the maths colour
            // and icon; names are compared whole, so "business maths" needs its own branch.
            if (jsonObject.optJSONArray("list_subject").optJSONObject(position).optString("subject_image_name").toLowerCase().equals("tamil")) {
                holder.subjectButton.setCardBackgroundColor(context.getResources().getColor(R.color.tamilColor));
                holder.subjectIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.tamil_icon));
            } else if (jsonObject.optJSONArray("list_subject").optJSONObject(position).optString("subject_image_name").toLowerCase().equals("english")) {
                holder.subjectButton.setCardBackgroundColor(context.getResources().getColor(R.color.englishColor));
                holder.subjectIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.english_icon));
            } else if (jsonObject.optJSONArray("list_subject").optJSONObject(position).optString("subject_image_name").toLowerCase().equals("maths")) {
                holder.subjectButton.setCardBackgroundColor(context.getResources().getColor(R.color.mathsColor));
                holder.subjectIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.maths_icon));
            } else if (jsonObject.optJSONArray("list_subject").optJSONObject(position).optString("subject_image_name").toLowerCase().equals("chemistry")) {
                holder.subjectButton.setCardBackgroundColor(context.getResources().getColor(R.color.chemistryColor));
                holder.subjectIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.chemistry_icon));
            } else if (jsonObject.optJSONArray("list_subject").optJSONObject(position).optString("subject_image_name").toLowerCase().equals("physics")) {
                holder.subjectButton.setCardBackgroundColor(context.getResources().getColor(R.color.physicsColor));
                holder.subjectIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.physics_icon));
            } else if (jsonObject.optJSONArray("list_subject").optJSONObject(position).optString("subject_image_name").toLowerCase().equals("biology")) {
                holder.subjectButton.setCardBackgroundColor(context.getResources().getColor(R.color.biologyColor));
                holder.subjectIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.bio_icn));
            } else if (jsonObject.optJSONArray("list_subject").optJSONObject(position).optString("subject_image_name").toLowerCase().equals("commerce")) {
                // commerce, accountancy and economics all reuse the economics colour and icon.
                holder.subjectButton.setCardBackgroundColor(context.getResources().getColor(R.color.economicsColor));
                holder.subjectIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.economics_icon));
            } else if (jsonObject.optJSONArray("list_subject").optJSONObject(position).optString("subject_image_name").toLowerCase().equals("accountancy")) {
                holder.subjectButton.setCardBackgroundColor(context.getResources().getColor(R.color.economicsColor));
                holder.subjectIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.economics_icon));
            } else if (jsonObject.optJSONArray("list_subject").optJSONObject(position).optString("subject_image_name").toLowerCase().equals("economics")) {
                holder.subjectButton.setCardBackgroundColor(context.getResources().getColor(R.color.economicsColor));
                holder.subjectIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.economics_icon));
            } else if (jsonObject.optJSONArray("list_subject").optJSONObject(position).optString("subject_image_name").toLowerCase().equals("business maths")) {
                // business maths reuses the maths colour and icon.
                holder.subjectButton.setCardBackgroundColor(context.getResources().getColor(R.color.mathsColor));
                holder.subjectIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.maths_icon));
            } else if (jsonObject.optJSONArray("list_subject").optJSONObject(position).optString("subject_image_name").toLowerCase().equals("computer")) {
                // computer uses the science colour and icon; a name matching no branch leaves the
                // card colour and icon as the layout or a previous bind set them.
                holder.subjectButton.setCardBackgroundColor(context.getResources().getColor(R.color.scienceColor));
                holder.subjectIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.science_icon));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("adapter", "onBindViewHolder: " + e.getMessage());
        }
    }


    @Override
    public int getItemCount() {
        return jsonObject.optJSONArray("list_subject").length();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView subjectText;
        private ImageView subjectIcon;
        private CardView subjectButton;
        public RelativeLayout adLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            subjectButton = itemView.findViewById(R.id.subjectButton);
            subjectText = itemView.findViewById(R.id.subjectText);
            subjectIcon = itemView.findViewById(R.id.subjectIcon);

            // The listener is attached once per holder and reads getAdapterPosition at tap time,
            // so it follows whichever row is currently bound to this holder.
            subjectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // subject_division_state is compared as text; only exactly "1" takes the
                    // sub-category route, so "0" or a missing value goes to ChapterList.
                    if (jsonObject.optJSONArray("list_subject").optJSONObject(getAdapterPosition()).optString("subject_division_state").equals("1")){
                        intent = new Intent(context, SubCategorySubject.class);
                        try {
                            // The static fields are set before the division array is read, so they
                            // change even when that read fails below.
                            subjectId = jsonObject.optJSONArray("list_subject").optJSONObject(getAdapterPosition()).optString("subject_id");
                            subjectName = jsonObject.optJSONArray("list_subject").optJSONObject(getAdapterPosition()).optString("subject_image_name").toLowerCase();
                            // getJSONArray throws if subject_division is missing or not an array;
                            // the catch then skips startActivity, so the tap opens nothing.
                            intent.putExtra("subcategory", String.valueOf(jsonObject.optJSONArray("list_subject").optJSONObject(getAdapterPosition()).getJSONArray("subject_division")));
                            // These extras match the ones in the other branch, so the opened
                            // screen gets subject id, display name, cost, payment id and image
                            // name either way.
                            intent.putExtra("subjectId", jsonObject.optJSONArray("list_subject").optJSONObject(getAdapterPosition()).optString("subject_id"));
                            intent.putExtra("subjectName", jsonObject.optJSONArray("list_subject").optJSONObject(getAdapterPosition()).optString("subject_name"));
                            intent.putExtra("subjectCost", jsonObject.optJSONArray("list_subject").optJSONObject(getAdapterPosition()).optString("subject_cost"));
                            intent.putExtra("subjectPaymentId", jsonObject.optJSONArray("list_subject").optJSONObject(getAdapterPosition()).optString("subject_payment_id"));
                            intent.putExtra("subjectImageName", jsonObject.optJSONArray("list_subject").optJSONObject(getAdapterPosition()).optString("subject_image_name"));
                            context.startActivity(intent);
                        } catch (JSONException e) {
                        }
                    } else {
                        // Subjects without divisions go straight to the chapter list, carrying the
                        // row's own subject_division_id and from set to home instead of a division
                        // array.
                        intent = new Intent(context, ChapterList.class);
                        subjectId = jsonObject.optJSONArray("list_subject").optJSONObject(getAdapterPosition()).optString("subject_id");
                        subjectName = jsonObject.optJSONArray("list_subject").optJSONObject(getAdapterPosition()).optString("subject_image_name").toLowerCase();
                        intent.putExtra("subjectDivisionId", jsonObject.optJSONArray("list_subject").optJSONObject(getAdapterPosition()).optString("subject_division_id"));
                        intent.putExtra("subjectId", jsonObject.optJSONArray("list_subject").optJSONObject(getAdapterPosition()).optString("subject_id"));
                        intent.putExtra("subjectName", jsonObject.optJSONArray("list_subject").optJSONObject(getAdapterPosition()).optString("subject_name"));
                        intent.putExtra("subjectCost", jsonObject.optJSONArray("list_subject").optJSONObject(getAdapterPosition()).optString("subject_cost"));
                        intent.putExtra("subjectPaymentId", jsonObject.optJSONArray("list_subject").optJSONObject(getAdapterPosition()).optString("subject_payment_id"));
                        intent.putExtra("subjectImageName", jsonObject.optJSONArray("list_subject").optJSONObject(getAdapterPosition()).optString("subject_image_name"));
                        intent.putExtra("from", "home");
                        context.startActivity(intent);
                    }
                }
            });
        }

    }
}
