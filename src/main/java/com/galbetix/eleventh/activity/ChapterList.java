/*
 * Fetches the chapters of a subject or subject division from the server and lists them, stopping
 * taps on locked ones. onCreate reads the subject extras into fields, wires the back and search
 * buttons, then starts the request. The response callback builds ChapterAdapter, whose row taps
 * either show a lock toast or call openChapter. openChapter builds the BreadCrumbs intent, and
 * recordContinueStudy copies that intent's extras into the shared continue-study list before the
 * activity starts.
 */
package com.galbetix.eleventh.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbetix.eleventh.R;
import com.galbetix.eleventh.language.BaseActivity;
import com.galbetix.eleventh.utils.LoaderDialog;
import com.galbetix.eleventh.utils.SharedHelperModel;
import com.galbetix.eleventh.utils.UrlHelper;
import com.galbetix.eleventh.volley.IResult;
import com.galbetix.eleventh.volley.VolleyService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The chapters of one subject division. An open chapter is recorded first in the continue-study
 * list and opens in BreadCrumbs; a locked one stays shut. The search button searches the subject.
 */
public class ChapterList extends BaseActivity {
    /**
     * Cap on stored continue-study entries: the newest chapter plus at most four older ones are
     * kept.
     */
    private static final int CONTINUE_STUDY_SIZE = 5;
    private RecyclerView chapterListRecyclerView;
    /**
     * Set once from the launching intent, and any of them may be null.
     */
    private String subjectDivisionId, subjectDivisionName, subjectId, subjectName, subjectImageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chapter_list);
        Intent intent = getIntent();
        subjectDivisionId = intent.getStringExtra("subjectDivisionId");
        subjectDivisionName = intent.getStringExtra("subjectDivisionName");
        subjectId = intent.getStringExtra("subjectId");
        subjectName = intent.getStringExtra("subjectName");
        subjectImageName = intent.getStringExtra("subjectImageName");
        // The title below uses the division name, falling back to the subject name when the
        // division extra is absent.
        chapterListRecyclerView = findViewById(R.id.chapterListRecyclerView);
        ((TextView) findViewById(R.id.subjectNameText)).setText(subjectDivisionName == null ? subjectName : subjectDivisionName);
        RelativeLayout backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        RelativeLayout searchButton = findViewById(R.id.searchButton);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent search = new Intent(ChapterList.this, SearchActivity.class);
                search.putExtra("subjectId", subjectId);
                startActivity(search);
            }
        });
        // Runs after all fields are set, because the request reads subjectDivisionId and
        // subjectId.
        getVolleyResponse();
    }

    private void getVolleyResponse() {
        // Both the success and the error callback dismiss this loader before doing anything else.
        final Dialog loaderDialog = LoaderDialog.showLoader(this);
        IResult mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                loaderDialog.dismiss();
                // The server signals success with the string "false" in "error"; any other value,
                // or a missing key, shows error_message instead.
                if (response.optString("error").equals("false")) {
                    // The layout manager is attached only once data arrives, so the list stays
                    // empty until then.
                    chapterListRecyclerView.setLayoutManager(new LinearLayoutManager(ChapterList.this, RecyclerView.VERTICAL, false));
                    chapterListRecyclerView.setAdapter(new ChapterAdapter(response.optJSONArray("list_chapter")));
                } else {
                    Toast.makeText(ChapterList.this, response.optString("error_message"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void notifySuccessString(String requestType, String response) {
            }

            @Override
            public void notifyError(String requestType, String error) {
                loaderDialog.dismiss();
                Toast.makeText(ChapterList.this, error, Toast.LENGTH_SHORT).show();
            }
        };
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", new SharedHelperModel(this).getAccessToken());
        HashMap<String, String> params = new HashMap<>();
        // Null ids are sent as empty strings, so both keys are always posted.
        params.put("subject_division_id", subjectDivisionId == null ? "" : subjectDivisionId);
        params.put("subject_id", subjectId == null ? "" : subjectId);
        new VolleyService(mResultCallback, this).postDataVolley("POSTCALL", UrlHelper.getChapterList, params, headers);
    }

    /**
     * Builds the BreadCrumbs intent from the chapter row plus this screen's subject fields; every
     * extra is a string, and isOffline is the string "false" rather than a boolean.
     */
    private void openChapter(JSONObject chapter) {
        Intent intent = new Intent(this, BreadCrumbs.class);
        intent.putExtra("chapterId", chapter.optString("chapter_id"));
        intent.putExtra("chapterName", chapter.optString("chapter_name"));
        intent.putExtra("chapterNumber", chapter.optString("chapter_number"));
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("isOffline", "false");
        intent.putExtra("subjectName", subjectName);
        intent.putExtra("subjectImageName", subjectImageName);
        // The division image extra carries the subject image name, the only image name this screen
        // receives.
        intent.putExtra("subjectDivisionImageName", subjectImageName);
        intent.putExtra("subjectDivisionName", subjectDivisionName);
        // The list is written before BreadCrumbs starts.
        recordContinueStudy(intent);
        startActivity(intent);
    }

    /** Puts the chapter first in the continue-study list, without a second entry for it. */
    private void recordContinueStudy(Intent chapter) {
        SharedHelperModel sharedHelperModel = new SharedHelperModel(this);
        JSONArray recent = new JSONArray();
        try {
            JSONObject entry = new JSONObject();
            // The keys match the extra names, which lets ContinueReadingAdapter copy them back as
            // extras one for one; isOffline is not stored.
            for (String key : new String[]{"chapterId", "chapterName", "chapterNumber", "subjectId", "subjectName",
                    "subjectImageName", "subjectDivisionImageName", "subjectDivisionName"}) {
                // With org.json, putting a null value removes the key, so a missing extra such as
                // the division name leaves no key in the entry.
                entry.put(key, chapter.getStringExtra(key));
            }
            recent.put(entry);
            // The new entry is added before the stored list is parsed, so a parse failure still
            // saves this chapter on its own.
            JSONArray old = new JSONArray(sharedHelperModel.getContinueStudyArray());
            // Example: with [A,B,C,D,E] stored, opening C gives [C], then adds A and B, skips C,
            // and adds D and E for [C,A,B,D,E]; opening F gives [F,A,B,C,D] and drops E.
            for (int i = 0; i < old.length() && recent.length() < CONTINUE_STUDY_SIZE; i++) {
                if (!old.optJSONObject(i).optString("chapterId").equals(entry.optString("chapterId"))) {
                    recent.put(old.optJSONObject(i));
                }
            }
        } catch (JSONException e) {
            // An empty or unreadable stored list starts again with this chapter.
        }
        // Also runs after the catch, so the stored list is replaced by the rebuilt one in both
        // cases.
        sharedHelperModel.setContinueStudyArray(recent.toString());
    }

    /**
     * An inner class, so the click handler can call openChapter and use the activity as the Toast
     * context.
     */
    class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ViewHolder> {
        private final JSONArray chapters;

        ChapterAdapter(JSONArray chapters) {
            // A missing list_chapter array becomes an empty one, which gives zero rows.
            this.chapters = chapters == null ? new JSONArray() : chapters;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chapter_list_recyclerview, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            JSONObject chapter = chapters.optJSONObject(position);
            holder.chapterNumberText.setText(chapter.optString("chapter_number"));
            holder.chapterNameText.setText(chapter.optString("chapter_name"));
            // Visibility is set on every bind, because a recycled row keeps the lock icon state of
            // the chapter it showed before.
            holder.lockIcon.setVisibility(isLocked(chapter) ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            return chapters.length();
        }

        private boolean isLocked(JSONObject chapter) {
            // Only a payment_status of "lock", in any letter case, locks a chapter; a missing
            // status reads as an empty string and the chapter opens.
            return chapter.optString("payment_status").equalsIgnoreCase("lock");
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            CardView chapterButton;
            TextView chapterNumberText;
            TextView chapterNameText;
            ImageView lockIcon;

            ViewHolder(View itemView) {
                super(itemView);
                chapterButton = itemView.findViewById(R.id.chapterButton);
                chapterNumberText = itemView.findViewById(R.id.chapterNumberText);
                chapterNameText = itemView.findViewById(R.id.chapterNameText);
                lockIcon = itemView.findViewById(R.id.lockIcon);
                chapterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chapter is looked up at tap time by the holder's current position
                        // rather than captured at bind, so it follows the row as the holder is
                        // reused.
                        JSONObject chapter = chapters.optJSONObject(getAdapterPosition());
                        if (isLocked(chapter)) {
                            Toast.makeText(ChapterList.this, "This chapter is locked", Toast.LENGTH_SHORT).show();
                        } else {
                            openChapter(chapter);
                        }
                    }
                });
            }
        }
    }
}
