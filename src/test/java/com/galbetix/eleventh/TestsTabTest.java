/*
 * Covers the tests tab and the test screen. `openTest` goes from the home tests tab to the first
 * subject's test, checking on the way that the locked second subject starts nothing. The main test
 * walks through three questions using font size, 50:50, previous and go to, and then checks the
 * counts on the report. The second test feeds questions directly through the items extra, so it
 * needs no server.
 */
package com.galbetix.eleventh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbetix.eleventh.activity.HomeActivity;
import com.galbetix.eleventh.activity.TestActivity;
import com.galbetix.eleventh.activity.TestReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The tests tab, a test with 50:50, go to and font size, and its report. */
@RunWith(RobolectricTestRunner.class)
public class TestsTabTest extends AppTestBase {

    /**
     * Returns the question number the screen shows, which starts at 1.
     */
    private static String questionNumber(TestActivity test) {
        return ((TextView) test.findViewById(R.id.questionCountText)).getText().toString();
    }

    private static Intent openTest() {
        HomeActivity home = start(HomeActivity.class, intent(HomeActivity.class).putExtra("pdf", "0").putExtra("from", "otp"));
        home.findViewById(R.id.testButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The instanceof check waits for the adapter this tab installs, not just any adapter on a
        // view with that id.
        waitFor(() -> home.findViewById(R.id.subjectsRecyclerView) != null
                && ((RecyclerView) home.findViewById(R.id.subjectsRecyclerView)).getAdapter() instanceof com.galbetix.eleventh.adapter.SubjectTestAdapter);
        RecyclerView list = home.findViewById(R.id.subjectsRecyclerView);
        clickRow(list, 1, R.id.subjectCardButton);
        shadowOf(Looper.getMainLooper()).idle();
        // A visible lock icon and no started screen show that the second subject stays shut.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lockIcon).getVisibility());
        assertNull(shadowOf(home).getNextStartedActivity());
        clickRow(list, 0, R.id.subjectCardButton);
        return nextScreen(home);
    }

    @Test
    public void aTestIsAnsweredAndReported() {
        signedInUser("9700000001", "student");
        prefs().setShowCaseStatus("1");
        Intent opened = openTest();
        assertEquals(TestActivity.class.getName(), opened.getComponent().getClassName());
        TestActivity test = start(TestActivity.class, opened);
        assertEquals("1", questionNumber(test));

        test.findViewById(R.id.setFontButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.largeFont).performClick();
        // The large-font choice sets the question WebView's default font size to 14.
        assertEquals(14, ((WebView) test.findViewById(R.id.questionWebview)).getSettings().getDefaultFontSize());

        test.findViewById(R.id.fiftyFiftyCardButton).performClick();
        assertEquals(View.VISIBLE, test.findViewById(R.id.optionC_CardButton).getVisibility());
        // 50:50 hides options B and D and keeps C.
        assertEquals(View.GONE, test.findViewById(R.id.optionB_CardButton).getVisibility());
        assertEquals(View.GONE, test.findViewById(R.id.optionD_CardButton).getVisibility());
        test.findViewById(R.id.fiftyFiftyCardButton).performClick();
        test.findViewById(R.id.optionAbutton).performClick();
        waitFor(() -> questionNumber(test).equals("2"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After an answer the screen moves to question 2, and letting 3 more seconds pass shows
        // that it does not move on again by itself.
        assertEquals("2", questionNumber(test));
        // The 50:50 label reads the same on question 2 after being used on question 1.
        assertEquals("50 : 50", ((TextView) test.findViewById(R.id.fiftyFiftyText)).getText().toString());

        test.findViewById(R.id.optionBbutton).performClick();
        waitFor(() -> questionNumber(test).equals("3"));
        test.findViewById(R.id.previousButton).performClick();
        // Previous steps back at once, with no wait.
        assertEquals("2", questionNumber(test));
        test.findViewById(R.id.goToCardButton).performClick();
        Dialog goTo = ShadowDialog.getLatestDialog();
        ((EditText) goTo.findViewById(R.id.goToEditText)).setText("3");
        goTo.findViewById(R.id.goToSubmitButton).performClick();
        // The go-to dialog jumps straight to the number typed into it.
        assertEquals("3", questionNumber(test));

        test.findViewById(R.id.optionDbutton).performClick();
        // Answering the last question opens TestReport.
        Intent report = nextScreen(test);
        assertEquals(TestReport.class.getName(), report.getComponent().getClassName());
        TestReport result = start(TestReport.class, report);
        assertEquals("Correct : 1", ((TextView) result.findViewById(R.id.correctText)).getText().toString());
        assertEquals("Wrong : 1", ((TextView) result.findViewById(R.id.wrongText)).getText().toString());
        // The correct, wrong and skipped counts come from the answers given above checked against
        // the correct options the server sent.
        assertEquals("Skipped : 1", ((TextView) result.findViewById(R.id.skippedText)).getText().toString());
    }

    @Test
    public void aQuestionWithThreeOptionsLeavesTheFourthEmpty() {
        String four = "[{\"id\":\"1\",\"option_new\":\"one\"},{\"id\":\"2\",\"option_new\":\"two\"},{\"id\":\"3\",\"option_new\":\"three\"},{\"id\":\"4\",\"option_new\":\"four\"}]";
        String three = "[{\"id\":\"5\",\"option_new\":\"metre\"},{\"id\":\"6\",\"option_new\":\"foot\"},{\"id\":\"7\",\"option_new\":\"inch\"}]";
        // The items extra is a JSON array of questions, each with qa_id, question text,
        // correct_option_id and its options. The second question has only three options.
        TestActivity test = start(TestActivity.class, intent(TestActivity.class).putExtra("items", "[{\"qa_id\":\"1\",\"question\":\"Q1\",\"correct_option_id\":\"1\",\"options\":"
                + four + "},{\"qa_id\":\"2\",\"question\":\"Q2\",\"correct_option_id\":\"5\",\"options\":" + three + "}]"));
        // Next moves to question 2 without answering question 1.
        test.findViewById(R.id.nextCardButton).performClick();
        assertEquals("2", questionNumber(test));
        // The fourth option's WebView must not still show four from question 1 after moving to a
        // question with three options.
        assertFalse(shadowOf((WebView) test.findViewById(R.id.optionDWebview)).getLastLoadDataWithBaseURL().data.contains("four"));
        test.findViewById(R.id.optionDbutton).performClick();
        TestReport result = start(TestReport.class, nextScreen(test));
        // Choosing the empty fourth option counts as a wrong answer, since the correct option id 5
        // is the first option.
        assertEquals("Wrong : 1", ((TextView) result.findViewById(R.id.wrongText)).getText().toString());
    }
}
