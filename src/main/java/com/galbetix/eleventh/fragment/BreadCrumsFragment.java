/*
 * Lists one level of a chapter from static fields that BreadCrumbs fills beforehand, copying the
 * list and level into instance fields whenever the view is created. At the "title" level a tap
 * hands the title's "list_content" to BreadCrumbs.setFragmentAdapter. At any other level it opens
 * Reading with the item's table, key and id plus the chapter values from the statics. The save
 * button writes BreadCrumbs.offlineJsonObject to a file and records it in Database.
 */
package com.galbetix.eleventh.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbetix.eleventh.R;
import com.galbetix.eleventh.activity.BreadCrumbs;
import com.galbetix.eleventh.activity.Reading;
import com.galbetix.eleventh.utils.Database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One level of a chapter, read from the static fields BreadCrumbs sets before adding it. At the
 * "title" level it lists the chapter's titles (a title opens its items as a "content" level) and
 * offers to save the chapter for offline use; at the "content" level an item opens in Reading.
 */
public class BreadCrumsFragment extends Fragment {
    /**
     * Shared by every instance and read when a view is created or a row is tapped, so changing
     * them affects later views and taps.
     */
    public static JSONArray jsonArray = new JSONArray();
    public static String check = "title";
    public static String fav = "";
    public static String chapterName = "";
    public static String chapterNumber = "";
    public static String chapterId = "";
    public static String isOffline = "false";
    public static String subjectName = "";
    public static String subjectImageName = "";
    public static String subjectDivisionImageName = "";
    public static String subjectDivisionName = "";

    /**
     * Per-view copies of jsonArray and check, so this view's rows keep their list even if the
     * statics are later replaced for another level.
     */
    private JSONArray items;
    private String level;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bread_crums_fragment, container, false);
        items = jsonArray == null ? new JSONArray() : jsonArray;
        level = check;
        RecyclerView breadCrumsRecyclerView = view.findViewById(R.id.breadCrumsRecyclerView);
        breadCrumsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        breadCrumsRecyclerView.setAdapter(new ItemAdapter());
        RelativeLayout favButton = view.findViewById(R.id.favButton);
        // isOffline is compared without case, so "TRUE" also hides the button, and any level other
        // than "title" hides it too.
        favButton.setVisibility(level.equals("title") && !isOffline.equalsIgnoreCase("true") ? View.VISIBLE : View.GONE);
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveOffline();
            }
        });
        return view;
    }

    /**
     * Writes the chapter's whole reply to <files>/offline/<chapter id>/chapterContent.json and
     * records it as a saved chapter, once.
     */
    private void saveOffline() {
        JSONObject chapter = BreadCrumbs.offlineJsonObject;
        // With no chapter reply held, the tap does nothing.
        if (chapter == null) {
            return;
        }
        File dir = new File(getActivity().getFilesDir(), "offline/" + chapterId);
        File file = new File(dir, "chapterContent.json");
        Database database = new Database(getActivity());
        String subjectId = chapter.optString("subject_id");
        // An existing matching record stops the save before any file is written, so repeated taps
        // neither rewrite the file nor add a second record.
        if (database.checkDuplicate(subjectId, chapterId, file.getAbsolutePath(), "success") > 0) {
            Toast.makeText(getActivity(), "Already saved for offline", Toast.LENGTH_SHORT).show();
            return;
        }
        // Creates any missing parent directories. If they still cannot be made, opening the stream
        // throws and the catch below handles it.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(chapter.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            // A failed write returns before the database call, so no record is added for it.
            Toast.makeText(getActivity(), "Could not save: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        // Labels the record with the division name, falling back to the subject name when the
        // division name is null or empty.
        String name = subjectDivisionName == null || subjectDivisionName.isEmpty() ? subjectName : subjectDivisionName;
        database.addToDatabase(subjectId, chapterId, name, chapterName, "success", file.getAbsolutePath());
        Toast.makeText(getActivity(), "Saved for offline", Toast.LENGTH_SHORT).show();
    }

    private void open(JSONObject item) {
        // At the title level the tap stays in the chapter: the title's "list_content", or an empty
        // array when it is missing, becomes the next level's list.
        if (level.equals("title")) {
            JSONArray content = item.optJSONArray("list_content");
            BreadCrumbs.setFragmentAdapter(getFragmentManager(), content == null ? new JSONArray() : content);
            return;
        }
        Intent intent = new Intent(getActivity(), Reading.class);
        intent.putExtra("tableName", item.optString("table_name"));
        intent.putExtra("keyName", item.optString("key_name"));
        intent.putExtra("id", item.optString("id"));
        intent.putExtra("chapterId", chapterId);
        // fav, isOffline and the chapter values are read from the statics at tap time, not when
        // the view was created.
        intent.putExtra("favCheck", fav);
        intent.putExtra("chapterName", chapterName);
        intent.putExtra("chapterNumber", chapterNumber);
        intent.putExtra("isOffline", isOffline);
        startActivity(intent);
    }

    class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bread_crums_recyclerview, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Titles may contain HTML markup, which Html.fromHtml renders as styled text.
            holder.titleText.setText(Html.fromHtml(items.optJSONObject(position).optString("title")));
        }

        @Override
        public int getItemCount() {
            return items.length();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            CardView titleButton;
            TextView titleText;

            ViewHolder(View itemView) {
                super(itemView);
                titleButton = itemView.findViewById(R.id.titleButton);
                titleText = itemView.findViewById(R.id.titleText);
                titleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time, so a recycled holder opens the item it
                        // currently shows.
                        open(items.optJSONObject(getAdapterPosition()));
                    }
                });
            }
        }
    }
}
