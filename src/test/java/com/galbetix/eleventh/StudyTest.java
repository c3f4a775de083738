package com.galbetix.eleventh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.galbetix.eleventh.activity.BreadCrumbs;
import com.galbetix.eleventh.activity.ChapterList;
import com.galbetix.eleventh.activity.HomeActivity;
import com.galbetix.eleventh.utils.Database;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 12, 13 and 17: home, studying a subject, saving a chapter for offline reading. */
@RunWith(RobolectricTestRunner.class)
public class StudyTest extends AppTestBase {

    @Test
    public void homeListsTheSubjectsFromTheServer() {
        signedInUser("9100000001", "student");
        prefs().setShowCaseStatus("1");
        HomeActivity home = start(HomeActivity.class, intent(HomeActivity.class).putExtra("pdf", "0").putExtra("from", "otp"));
        waitFor(() -> ((RecyclerView) home.findViewById(R.id.subjectsRecyclerView)).getAdapter() != null);
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.subjectsRecyclerView)).getAdapter().getItemCount());
        assertEquals("1", prefs().getBooleanCheckHome());
    }

    @Test
    public void lockedChapterStaysShutAndAnOpenOneIsRecorded() throws Exception {
        signedInUser("9100000002", "student");
        ChapterList chapters = start(ChapterList.class, intent(ChapterList.class)
                .putExtra("subjectDivisionId", "11").putExtra("subjectId", "1").putExtra("subjectName", "maths"));
        waitFor(() -> ((RecyclerView) chapters.findViewById(R.id.chapterListRecyclerView)).getAdapter() != null);
        RecyclerView list = chapters.findViewById(R.id.chapterListRecyclerView);
        clickRow(list, 1, R.id.chapterButton);
        assertNull(shadowOf(chapters).getNextStartedActivity());

        clickRow(list, 0, R.id.chapterButton);
        Intent open = shadowOf(chapters).getNextStartedActivity();
        assertEquals(BreadCrumbs.class.getName(), open.getComponent().getClassName());
        assertEquals("111", open.getStringExtra("chapterId"));
        assertEquals("111", new JSONArray(prefs().getContinueStudyArray()).getJSONObject(0).getString("chapterId"));
    }

    @Test
    public void savedChapterOpensOfflineAndCanBeDeleted() throws Exception {
        signedInUser("9100000003", "student");
        BreadCrumbs chapter = start(BreadCrumbs.class, intent(BreadCrumbs.class).putExtra("chapterId", "111")
                .putExtra("chapterName", "Sets and Functions").putExtra("chapterNumber", "1").putExtra("subjectId", "1")
                .putExtra("isOffline", "false").putExtra("subjectDivisionName", "Maths Volume 1"));
        waitFor(() -> chapter.findViewById(R.id.favButton) != null);
        chapter.findViewById(R.id.favButton).performClick();
        JSONArray saved = new Database(RuntimeEnvironment.getApplication()).selectFromDatabase();
        assertEquals(1, saved.length());
        chapter.findViewById(R.id.favButton).performClick();
        assertEquals(1, new Database(RuntimeEnvironment.getApplication()).selectFromDatabase().length());

        HomeActivity offline = start(HomeActivity.class, intent(HomeActivity.class).putExtra("from", "maintenance"));
        shadowOf(Looper.getMainLooper()).idle();
        clickRow(offline.findViewById(R.id.favouriteRecyclerView), 0, R.id.chapterFavButton);
        Intent open = shadowOf(offline).getNextStartedActivity();
        assertEquals("true", open.getStringExtra("isOffline"));
        assertEquals("111", new org.json.JSONObject(open.getStringExtra("offlineArray")).getString("chapter_id"));

        BreadCrumbs offlineChapter = start(BreadCrumbs.class, open);
        assertEquals(2, ((RecyclerView) offlineChapter.findViewById(R.id.breadCrumsRecyclerView)).getAdapter().getItemCount());
        offlineChapter.findViewById(R.id.askDoubtButton).performClick();
        assertEquals("1", shadowOf(offlineChapter).getNextStartedActivity().getStringExtra("subjectId"));
    }
}
