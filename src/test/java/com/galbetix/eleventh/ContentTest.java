/*
 * Drives the study screens in Robolectric against the server field inherited from AppTestBase.
 * Each test signs a user in, starts an activity with the extras it reads, clicks rows or buttons,
 * and then starts the recorded intent by hand, because Robolectric records started activities
 * without launching them. Asynchronous loads are awaited by polling adapters, loaded HTML, toasts
 * or server counters with waitFor rather than with fixed sleeps.
 */
package com.galbetix.eleventh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbetix.eleventh.activity.AskDoubt;
import com.galbetix.eleventh.activity.BreadCrumbs;
import com.galbetix.eleventh.activity.ChapterList;
import com.galbetix.eleventh.activity.HomeActivity;
import com.galbetix.eleventh.activity.PdfViewer;
import com.galbetix.eleventh.activity.Reading;
import com.galbetix.eleventh.activity.SearchActivity;
import com.galbetix.eleventh.activity.SubCategorySubject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Studying a subject, search, doubts and files. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest extends AppTestBase {

    /**
     * Returns the HTML of the latest loadDataWithBaseURL call that the view's shadow recorded.
     * Callers must first wait for that call, because before it the lookup of data fails on null.
     */
    private static String html(WebView view) {
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void subjectDivisionChapterTitleItemReadsItsPage() {
        signedInUser("9600000001", "student");
        // ShowCaseStatus "1" marks the first-run tutorial as seen, as HomeTest's tutorial test
        // shows, so no tutorial dialog covers the subject list.
        prefs().setShowCaseStatus("1");
        HomeActivity home = start(HomeActivity.class, intent(HomeActivity.class).putExtra("pdf", "0").putExtra("from", "otp"));
        RecyclerView subjects = home.findViewById(R.id.subjectsRecyclerView);
        // The subject list fills after a server reply. Waiting for an adapter keeps clickRow from
        // running on an empty list.
        waitFor(() -> subjects.getAdapter() != null);
        clickRow(subjects, 0, R.id.subjectButton);
        // getNextStartedActivity removes the recorded intent as it returns it, so each started
        // screen can be read once.
        Intent divisions = shadowOf(home).getNextStartedActivity();
        assertEquals(SubCategorySubject.class.getName(), divisions.getComponent().getClassName());

        // Starting the recorded intent gives the division screen exactly the extras that
        // HomeActivity put on it.
        SubCategorySubject subject = start(SubCategorySubject.class, divisions);
        clickRow(subject.findViewById(R.id.subCategorySubjectRecyclerView), 0, R.id.divisionButton);
        Intent chapters = shadowOf(subject).getNextStartedActivity();
        assertEquals(ChapterList.class.getName(), chapters.getComponent().getClassName());
        // The first division of the first subject carries id "11". The chapter screen is then
        // started directly with chapter "111" rather than through ChapterList.
        assertEquals("11", chapters.getStringExtra("subjectDivisionId"));

        BreadCrumbs chapter = start(BreadCrumbs.class, intent(BreadCrumbs.class).putExtra("chapterId", "111")
                .putExtra("chapterName", "Sets and Functions").putExtra("chapterNumber", "1").putExtra("subjectId", "1").putExtra("isOffline", "false"));
        waitFor(() -> chapter.findViewById(R.id.breadCrumsRecyclerView) != null);
        // Row 1 of the crumbs list is a title that opens a second fragment. Idling the main looper
        // commits that transaction before the fragment at index 1 is looked up.
        clickRow(chapter.findViewById(R.id.breadCrumsRecyclerView), 1, R.id.titleButton);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView items = chapter.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.breadCrumsRecyclerView);
        // That title holds one item, and its row opens Reading.
        assertEquals(1, items.getAdapter().getItemCount());
        clickRow(items, 0, R.id.titleButton);
        Intent page = shadowOf(chapter).getNextStartedActivity();
        assertEquals(Reading.class.getName(), page.getComponent().getClassName());

        Reading reading = start(Reading.class, page);
        WebView view = reading.findViewById(R.id.webView);
        // The page HTML arrives after a network reply, so the test waits for the WebView to record
        // a load before reading it.
        waitFor(() -> shadowOf(view).getLastLoadDataWithBaseURL() != null);
        assertTrue(html(view).contains("A relation from A to B"));
    }

    @Test
    public void searchNeedsATextAndListsTheHits() {
        signedInUser("9600000002", "student");
        SearchActivity search = start(SearchActivity.class, intent(SearchActivity.class).putExtra("subjectId", "2"));
        EditText query = search.findViewById(R.id.searchEdit);
        // An empty query sets an error on the field instead of searching.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Please fill the field", query.getError().toString());
        query.setText("metre");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        WebView results = search.findViewById(R.id.webview);
        waitFor(() -> shadowOf(results).getLastLoadDataWithBaseURL() != null);
        assertTrue(html(results).contains("Nature of Physical World: Units"));
    }

    @Test
    public void aDoubtOfFiftyCharactersIsPostedAndOthersSeeIt() {
        signedInUser("9600000003", "student");
        AskDoubt ask = start(AskDoubt.class, intent(AskDoubt.class).putExtra("subjectId", "1").putExtra("chapterId", "111"));
        EditText doubt = ask.findViewById(R.id.questionText);
        // This question is under fifty characters, so the post is refused with a field error.
        doubt.setText("Why is the empty set a subset?");
        ask.findViewById(R.id.postButton).performClick();
        assertEquals("Please Enter Minimum 50 Characters", doubt.getError().toString());
        // This text is over fifty characters and is accepted.
        doubt.setText("Why is the empty set a subset of every set, even of itself, in chapter one?");
        ask.findViewById(R.id.postButton).performClick();
        // Waits for the confirmation toast, so the doubt exists on the server before the second
        // user looks for it.
        waitFor(() -> server.users.size() > 0 && "Your doubt is posted".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

        // A second student opening the same subject and chapter must see exactly one doubt in the
        // other-doubts list.
        signedInUser("9600000004", "student");
        AskDoubt other = start(AskDoubt.class, intent(AskDoubt.class).putExtra("subjectId", "1").putExtra("chapterId", "111"));
        RecyclerView doubts = other.findViewById(R.id.otherDoubtsRecyclerview);
        waitFor(() -> doubts.getAdapter() != null && doubts.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aFileOpensInThePdfViewerWhichLogsTheView() {
        signedInUser("9600000005", "student");
        prefs().setShowCaseStatus("1");
        HomeActivity home = start(HomeActivity.class, intent(HomeActivity.class).putExtra("pdf", "1").putExtra("from", "splash"));
        RecyclerView files = home.findViewById(R.id.filesRecyclerView);
        waitFor(() -> files.getAdapter() != null);
        // Binding the files list stores "1" in the files check preference.
        assertEquals("1", prefs().getBooleanCheckFiles());
        // Row 1 is the second file. The view it opens is expected to be counted under file id "2".
        clickRow(files, 1, R.id.colorCard);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(PdfViewer.class.getName(), open.getComponent().getClassName());
        PdfViewer viewer = start(PdfViewer.class, open);
        // The viewer reports the view on opening, and the test waits for that file's count to go
        // from zero to one.
        waitFor(() -> server.pdfViews.getOrDefault("2", 0) == 1);
        // A viewer page that keeps finishing without a title is reloaded a few times, then shown.
        WebView blank = new WebView(viewer);
        blank.loadUrl("");
        // Five finishes with the untitled page are enough to pass the viewer's reloads. After them
        // the latest dialog must no longer be showing.
        for (int i = 0; i < 5; i++) {
            shadowOf((WebView) viewer.findViewById(R.id.webView)).getWebViewClient().onPageFinished(blank, "");
        }
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
