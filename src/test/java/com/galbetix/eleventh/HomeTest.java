/*
 * Covers the home screen around its subject list: the ads pager and keys, continue reading, the
 * bell, exiting with back, the update and retry dialogs, switching tabs while replies are pending,
 * and the first-run tutorial. Server behaviour is steered through the appVersion, unavailable and
 * slow fields. Each test that changes them resets them in a finally block to "1.11" and empty
 * sets, so later tests start from the defaults. Dialogs are told apart by a view they contain,
 * through shownWith, rather than by the order they were shown in.
 */
package com.galbetix.eleventh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galbetix.eleventh.activity.BreadCrumbs;
import com.galbetix.eleventh.activity.HomeActivity;
import com.galbetix.eleventh.activity.NotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen around its subject list. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestBase {

    /**
     * Each call builds a new HomeActivity, so the dialog tests can reopen the screen several
     * times.
     */
    private HomeActivity home() {
        return start(HomeActivity.class, intent(HomeActivity.class).putExtra("pdf", "0").putExtra("from", "otp"));
    }

    @Test
    public void adsKeysContinueReadingBellAndBackTwice() throws Exception {
        signedInUser("9500000001", "student");
        prefs().setShowCaseStatus("1");
        // One stored chapter makes the continue-study section visible, with a row that reopens
        // chapter 111.
        prefs().setContinueStudyArray("[{\"chapterId\":\"111\",\"chapterName\":\"Sets and Functions\",\"subjectName\":\"maths\"}]");
        HomeActivity home = home();
        ViewPager pager = home.findViewById(R.id.container);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        // A newly signed-in student shows two keys, and ProfileTest expects three after the first
        // profile update.
        assertEquals("2 Keys", ((TextView) home.findViewById(R.id.keysText)).getText().toString());

        home.findViewById(R.id.keyDetails).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        assertEquals(View.VISIBLE, home.findViewById(R.id.continueStudyLayout).getVisibility());
        clickRow(home.findViewById(R.id.continueStudyRecyclerView), 0, R.id.continueButton);
        Intent chapter = shadowOf(home).getNextStartedActivity();
        assertEquals(BreadCrumbs.class.getName(), chapter.getComponent().getClassName());
        assertEquals("111", chapter.getStringExtra("chapterId"));

        home.findViewById(R.id.notification).performClick();
        assertEquals(NotificationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The first back press only shows a toast. The second one finishes the activity.
        home.onBackPressed();
        assertEquals("Please click back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void olderAppGetsTheUpdateDialogAndAFailedCallTheRetryDialog() {
        signedInUser("9500000002", "student");
        prefs().setShowCaseStatus("1");
        // An app version newer than "1.11" must bring the update dialog, even with getAds
        // unavailable.
        server.appVersion = "2.0";
        server.unavailable.add("getAds");
        try {
            home();
            waitFor(() -> shownWith(R.id.updateButton) != null);
            shownWith(R.id.updateButton).dismiss();
            // A fresh home screen shows the update dialog again after the first one was dismissed.
            home();
            waitFor(() -> shownWith(R.id.updateButton) != null);
            server.appVersion = "1.11";
            server.unavailable.add("getHomeChapter");
            // The home check flag is reset to "0" before this start. With getHomeChapter
            // unavailable, the retry dialog is expected and shows the 503 message.
            prefs().setBooleanCheckHome("0");
            HomeActivity home = home();
            waitFor(() -> shownWith(R.id.retryButton) != null);
            Dialog retry = shownWith(R.id.retryButton);
            assertEquals("Server Error 503.. Please Try Again..", ((TextView) retry.findViewById(R.id.retryDialogText)).getText().toString());
            server.unavailable.clear();
            // Once the endpoint answers again, Retry must reload the subject list with three rows.
            retry.findViewById(R.id.retryButton).performClick();
            RecyclerView subjects = home.findViewById(R.id.subjectsRecyclerView);
            waitFor(() -> subjects.getAdapter() != null && subjects.getAdapter().getItemCount() == 3);
        } finally {
            server.appVersion = "1.11";
            server.unavailable.clear();
        }
    }

    /**
     * Returns the first dialog that is showing and contains a view with the given id, or null.
     * This is how the tutorial, update and retry dialogs are told apart.
     */
    private static Dialog shownWith(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void tabsLeftBeforeTheirRepliesArrive() {
        signedInUser("9500000004", "student");
        prefs().setShowCaseStatus("1");
        // getHomeChapter replies slowly and an update is due, so both tab presses happen while
        // replies are still pending.
        server.slow.add("getHomeChapter");
        server.appVersion = "2.0";
        try {
            HomeActivity home = org.robolectric.Robolectric.buildActivity(HomeActivity.class,
                    intent(HomeActivity.class).putExtra("pdf", "0").putExtra("from", "otp")).setup().get();
            home.findViewById(R.id.storesButton).performClick();
            // Each tab's fragment transaction is committed before the next press.
            home.getSupportFragmentManager().executePendingTransactions();
            home.findViewById(R.id.favButton).performClick();
            home.getSupportFragmentManager().executePendingTransactions();
            // Late replies must leave no dialog showing, and the favourites fragment must be first
            // in the manager.
            waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
            assertTrue(home.getSupportFragmentManager().getFragments().get(0) instanceof com.galbetix.eleventh.fragment.FavouriteFragment);
        } finally {
            server.slow.clear();
            server.appVersion = "1.11";
        }
    }

    @Test
    public void firstRunTutorialWalksFourStepsAndIsRemembered() {
        signedInUser("9500000003", "student");
        // No ShowCaseStatus is set, so home opens the tutorial.
        home();
        Dialog tutorial = shownWith(R.id.DialogLayout);
        assertTrue(tutorial.isShowing());
        // Each tap on the dialog layout moves through one of four steps. After the fourth, the
        // dialog closes and status "1" is saved so it does not return.
        for (int step = 0; step < 4; step++) {
            tutorial.findViewById(R.id.DialogLayout).performClick();
        }
        assertFalse(tutorial.isShowing());
        assertEquals("1", prefs().getShowCaseStatus());
    }
}
