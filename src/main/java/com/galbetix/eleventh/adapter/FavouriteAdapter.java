/*
 * Lists saved chapters from a JSONArray whose rows carry subject_division_name, chapter_name,
 * chapter_id, chapter_number, file_location and id, and lets the user open or delete each one.
 * Tapping a row starts BreadCrumbs. In offline mode the tap first reads the chapter's saved JSON
 * file and passes its text; otherwise it passes the chapter's id, name and number. Deleting goes
 * through a confirmation dialog that clears the saved folder's files, removes the database row
 * through the shared Database helper and reloads the whole array from the database. The helper
 * field is set when a ViewHolder is built, so it exists before any delete button can be tapped.
 */
package com.galbetix.eleventh.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.galbetix.eleventh.R;
import com.galbetix.eleventh.activity.BreadCrumbs;
import com.galbetix.eleventh.utils.Database;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;

public class FavouriteAdapter extends RecyclerView.Adapter<FavouriteAdapter.ViewHolder> {
    private static final String TAG = FavouriteAdapter.class.getSimpleName();
    public Context context;
    /**
     * Backing rows, read by position in binding and in the click handlers; the delete flow
     * replaces the whole array with a fresh database query rather than removing one element.
     */
    public JSONArray jsonArray;
    /**
     * Fixed at construction; decides which extras a row tap sends and whether the saved file is
     * read first.
     */
    public Boolean isOffline;
    /**
     * Shared by all holders; every ViewHolder constructor overwrites it with a new Database for
     * the same context, and showDeleteDialog uses whichever instance was set last.
     */
    private Database mHelper;


    public FavouriteAdapter(Context context, JSONArray jsonArray, Boolean isOffline) {
        this.context = context;
        this.jsonArray = jsonArray;
        this.isOffline = isOffline;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.favourite_recyclerview, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // FROM_HTML_MODE_LEGACY exists only from API 24, so older devices fall back to the
        // one-argument Html.fromHtml; a missing key gives an empty string from optString and so an
        // empty label.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.subjectNameText.setText(Html.fromHtml(jsonArray.optJSONObject(position).optString("subject_division_name"), Html.FROM_HTML_MODE_LEGACY));
            holder.chapterNameText.setText(Html.fromHtml(jsonArray.optJSONObject(position).optString("chapter_name"), Html.FROM_HTML_MODE_LEGACY));
        } else {
            holder.subjectNameText.setText(Html.fromHtml(jsonArray.optJSONObject(position).optString("subject_division_name")));
            holder.chapterNameText.setText(Html.fromHtml(jsonArray.optJSONObject(position).optString("chapter_name")));
        }
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    /**
     * Builds and shows a centered dialog for one saved chapter, where path is the row's
     * file_location and id its database key; only the confirm button changes anything, and cancel
     * just dismisses.
     */
    private void showDeleteDialog(String path, String id) {
        // replaceAll treats its first argument as a regular expression, and the result is the
        // folder holding the JSON, for example "saved/ch7/chapterContent.json" becomes
        // "saved/ch7"; a path without that suffix is used unchanged.
        String location = path.replaceAll("/chapterContent.json", "");
        final Dialog deleteDialog = new Dialog(context);
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteDialog.setContentView(R.layout.delete_offline_dialog);
        deleteDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        deleteDialog.getWindow().setGravity(Gravity.CENTER);
        // With both flags off the dialog closes only through its two buttons, not by back press or
        // a tap outside it.
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.setCancelable(false);
        deleteDialog.show();
        Button confirmButton = deleteDialog.findViewById(R.id.confirmButton);
        Button cancelButton = deleteDialog.findViewById(R.id.cancelButton);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
                File dir = new File(location);
                // The folder's files are deleted when it exists; the database row and the list are
                // changed either way.
                if (dir.isDirectory()) {
                    String[] children = dir.list();
                    Log.e(TAG, "onClick: " + children.length);
                    // Only direct children are deleted and the folder itself stays; File.delete
                    // returns false without throwing for a child directory that still has
                    // contents.
                    for (int i = 0; i < children.length; i++) {
                        new File(dir, children[i]).delete();
                    }
                } else {
                    Log.e(TAG, "onClick: ");
                }
                // The list is reloaded only when the row delete reports success, so on failure the
                // old rows stay on screen even though the files may already be gone.
                if (mHelper.deleteTitle(id)) {
                    // Replacing the whole array and calling notifyDataSetChanged rebinds every
                    // visible row from the new query result.
                    jsonArray = mHelper.selectFromDatabase();
                    notifyDataSetChanged();
                    Toast.makeText(context, "Deleted Successfully", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Try Again Later", Toast.LENGTH_SHORT).show();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
            }
        });
    }

    /**
     * Reads the file line by line and joins the lines with no separator, so line breaks are
     * dropped. Returns an empty string when the file is missing or unreadable, and the offline tap
     * then still starts BreadCrumbs with that empty text.
     */
    private String readFromFile(String inputFile) {
        String ret = "";
        try {
            FileInputStream inputStream = new FileInputStream(new File(inputFile));
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String receiveString = "";
            StringBuilder sb = new StringBuilder();
            while ((receiveString = bufferedReader.readLine()) != null) {
                sb.append(receiveString);
            }
            inputStream.close();
            ret = sb.toString();
            inputStream.close();
        } catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }
        return ret;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView subjectNameText;
        public TextView chapterNameText;
        public RelativeLayout chapterFavButton;
        public RelativeLayout deleteButton;

        public ViewHolder(View itemView) {
            super(itemView);
            mHelper = new Database(context);
            subjectNameText = itemView.findViewById(R.id.subjectNameText);
            chapterNameText = itemView.findViewById(R.id.chapterNameText);
            deleteButton = itemView.findViewById(R.id.deleteButton);
            chapterFavButton = itemView.findViewById(R.id.chapterFavButton);

            chapterFavButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is -1 while a row is being removed or rebound, and
                    // optJSONObject(-1) returns null, so such a tap is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (isOffline) {
                        // The file's text, not its path, is passed as the offlineArray extra, so
                        // the receiving screen gets the content directly.
                        String receiveString = readFromFile(jsonArray.optJSONObject(getAdapterPosition()).optString("file_location"));
                        try {
                            Log.e(TAG, "onClick: " + receiveString);
                            Intent intent = new Intent(context, BreadCrumbs.class);
                            intent.putExtra("offlineArray", receiveString);
                            // The mode is sent as the string "true" or "false", not as a boolean
                            // extra.
                            intent.putExtra("isOffline", "true");
                            intent.putExtra("chapterId", jsonArray.optJSONObject(getAdapterPosition()).optString("chapter_id"));
                            intent.putExtra("chapterName", jsonArray.optJSONObject(getAdapterPosition()).optString("chapter_name"));
                            context.startActivity(intent);
                        } catch (Exception e) {

                        }
                    } else {
                        // Only the online branch adds chapter_number to the extras.
                        Intent intent = new Intent(context, BreadCrumbs.class);
                        intent.putExtra("chapterId", jsonArray.optJSONObject(getAdapterPosition()).optString("chapter_id"));
                        intent.putExtra("chapterName", jsonArray.optJSONObject(getAdapterPosition()).optString("chapter_name"));
                        intent.putExtra("chapterNumber", jsonArray.optJSONObject(getAdapterPosition()).optString("chapter_number"));
                        intent.putExtra("isOffline", "false");
                        context.startActivity(intent);
                    }
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Guards against NO_POSITION in the same way as the open button, so a tap
                    // during removal opens no dialog for a null row.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    showDeleteDialog(jsonArray.optJSONObject(getAdapterPosition()).optString("file_location"), jsonArray.optJSONObject(getAdapterPosition()).optString("id"));
                }
            });
        }
    }
}
