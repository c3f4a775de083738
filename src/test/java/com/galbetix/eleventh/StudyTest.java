/*
 * Covers paid access to chapters, showing a chapter across lifecycle changes, and saving a chapter
 * for offline reading. The first test checks each chapter twice, before and after its payment is
 * added to `server.users`, through both the list screen and the server endpoints called directly
 * with the user's token. The second test delays getChapterContent with `server.slow` so that its
 * reply arrives while the screen is stopped. The third reads saved chapters back through Database
 * and opens them from the offline home screen.
 */
package com.galbetix.eleventh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.galbetix.eleventh.activity.BreadCrumbs;
import com.galbetix.eleventh.activity.ChapterList;
import com.galbetix.eleventh.activity.HomeActivity;
import com.galbetix.eleventh.utils.Database;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Studying a subject, its priced content, saving a chapter for offline reading. */
@RunWith(RobolectricTestRunner.class)
public class StudyTest extends AppTestBase {

    @Test
    public void pricedChaptersStayShutUntilPaidAndAnOpenOneIsRecorded() throws Exception {
        signedInUser("9100000002", "student");
        String token = prefs().getAccessToken();
        // Division, row, chapter, an item of it, and what is paid for: Basic Algebra has a cost of
        // its own; Matrices lies in Maths Volume 2 (division 12) and His First Flight in English
        // (subject 3), which have one.
        String[][] chapters = {{"11", "1", "112", "4", "112"}, {"12", "0", "121", "5", "12"}, {"31", "0", "311", "8", "3"}};
        // In the first pass every chapter is still locked. A chapter's payment is added only after
        // its own checks, and the three content ids differ, so an earlier payment does not unlock
        // a later chapter. In the second pass all three are paid.
        for (boolean paid : new boolean[]{false, true}) {
            for (String[] chapter : chapters) {
                ChapterList screen = start(ChapterList.class, intent(ChapterList.class).putExtra("subjectDivisionId", chapter[0]));
                RecyclerView list = screen.findViewById(R.id.chapterListRecyclerView);
                waitFor(() -> list.getAdapter() != null);
                clickRow(list, Integer.parseInt(chapter[1]), R.id.chapterButton);
                assertEquals(paid, shadowOf(screen).getNextStartedActivity() != null);
                // String.valueOf(!paid) expects an error of true while the chapter is unpaid and
                // false once it is paid.
                assertEquals(String.valueOf(!paid), new JSONObject(post("getChapterContent", "chapter_id=" + chapter[2], token)).getString("error"));
                // A question is served as HTML starting with <p> only when it is paid for;
                // otherwise the reply starts with something else.
                assertEquals(paid, post("getQuestion", "id=" + chapter[3], token).startsWith("<p>"));
                com.google.gson.JsonObject payment = new com.google.gson.JsonObject();
                payment.addProperty("id", "paid-" + chapter[4]);
                payment.addProperty("content_id", chapter[4]);
                server.users.get("9100000002").payments.add(payment);
            }
        }

        // Row 0 of division 11 is chapter 111, which opens BreadCrumbs. Opening it records chapter
        // 111 as the first entry of the continue-study array in prefs.
        ChapterList maths = start(ChapterList.class, intent(ChapterList.class)
                .putExtra("subjectDivisionId", "11").putExtra("subjectId", "1").putExtra("subjectName", "maths"));
        RecyclerView list = maths.findViewById(R.id.chapterListRecyclerView);
        waitFor(() -> list.getAdapter() != null);
        clickRow(list, 0, R.id.chapterButton);
        Intent open = shadowOf(maths).getNextStartedActivity();
        assertEquals(BreadCrumbs.class.getName(), open.getComponent().getClassName());
        assertEquals("111", open.getStringExtra("chapterId"));
        assertEquals("111", new JSONArray(prefs().getContinueStudyArray()).getJSONObject(0).getString("chapterId"));
    }

    @Test
    public void aChapterShowsOnceAfterAReplyWhileStoppedAndARotation() {
        signedInUser("9100000004", "student");
        server.slow.add("getChapterContent");
        org.robolectric.android.controller.ActivityController<BreadCrumbs> screen = org.robolectric.Robolectric.buildActivity(BreadCrumbs.class,
                intent(BreadCrumbs.class).putExtra("chapterId", "111").putExtra("chapterName", "Sets and Functions")
                        .putExtra("chapterNumber", "1").putExtra("subjectId", "1").putExtra("isOffline", "false")).setup();
        android.app.Dialog loader = ShadowDialog.getLatestDialog();
        screen.pause().stop();
        // The loader closing shows that the reply has been handled while the activity was stopped.
        waitFor(() -> !loader.isShowing());
        server.slow.clear();
        screen.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one fragment after resuming shows that the reply handled while stopped is shown
        // once, neither lost nor added twice.
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
        // Recreating builds a new activity instance that loads again with a new loader, now
        // without the delay, and it must still end with a single fragment.
        screen.recreate();
        android.app.Dialog again = ShadowDialog.getLatestDialog();
        waitFor(() -> !again.isShowing());
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void savedChapterOpensOfflineAndCanBeDeleted() throws Exception {
        signedInUser("9100000003", "student");
        BreadCrumbs chapter = start(BreadCrumbs.class, intent(BreadCrumbs.class).putExtra("chapterId", "111")
                .putExtra("chapterName", "Sets and Functions").putExtra("chapterNumber", "1").putExtra("subjectId", "1")
                .putExtra("isOffline", "false").putExtra("subjectDivisionName", "Maths Volume 1"));
        // The favourite button appears only once the chapter content has loaded.
        waitFor(() -> chapter.findViewById(R.id.favButton) != null);
        chapter.findViewById(R.id.favButton).performClick();
        JSONArray saved = new Database(RuntimeEnvironment.getApplication()).selectFromDatabase();
        assertEquals(1, saved.length());
        chapter.findViewById(R.id.favButton).performClick();
        // A second click still leaves exactly one saved row, so saving does not duplicate the
        // chapter or toggle it off.
        assertEquals(1, new Database(RuntimeEnvironment.getApplication()).selectFromDatabase().length());

        // The from extra set to maintenance opens the home screen with the saved chapters list.
        HomeActivity offline = start(HomeActivity.class, intent(HomeActivity.class).putExtra("from", "maintenance"));
        shadowOf(Looper.getMainLooper()).idle();
        clickRow(offline.findViewById(R.id.favouriteRecyclerView), 0, R.id.chapterFavButton);
        Intent open = shadowOf(offline).getNextStartedActivity();
        assertEquals("true", open.getStringExtra("isOffline"));
        // The offlineArray extra holds the saved row as JSON, including its chapter_id of 111.
        assertEquals("111", new org.json.JSONObject(open.getStringExtra("offlineArray")).getString("chapter_id"));

        BreadCrumbs offlineChapter = start(BreadCrumbs.class, open);
        // The offline chapter shows 2 items taken from the saved record.
        assertEquals(2, ((RecyclerView) offlineChapter.findViewById(R.id.breadCrumsRecyclerView)).getAdapter().getItemCount());
        offlineChapter.findViewById(R.id.askDoubtButton).performClick();
        // Ask doubt carries subject id 1, taken from the saved chapter.
        assertEquals("1", shadowOf(offlineChapter).getNextStartedActivity().getStringExtra("subjectId"));

        clickRow(offline.findViewById(R.id.favouriteRecyclerView), 0, R.id.deleteButton);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton).performClick();
        // Confirming the dialog removes the row from the database and from the list the screen
        // shows.
        assertEquals(0, new Database(RuntimeEnvironment.getApplication()).selectFromDatabase().length());
        assertEquals(0, ((RecyclerView) offline.findViewById(R.id.favouriteRecyclerView)).getAdapter().getItemCount());
    }
}
