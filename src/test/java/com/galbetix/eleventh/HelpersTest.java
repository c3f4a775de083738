/*
 * Checks that the Chapter screen's questions button toggles the marks grid. It also plants one
 * access point in the shadow WifiManager and checks which of the Results listener's two callbacks
 * fires after c.a, and with what data.
 */
package com.galbetix.eleventh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galbetix.eleventh.activity.AnswersList;
import com.galbetix.eleventh.activity.Chapter;
import com.inmobi.signals.b.a;
import com.inmobi.signals.b.c;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The chapter marks grid and the Wi-Fi scan helper. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest extends AppTestBase {

    @Test
    public void questionsCardShowsAndHidesTheMarksGrid() {
        Chapter chapter = start(Chapter.class, intent(Chapter.class));
        View panel = chapter.findViewById(R.id.questionCategoryCard);
        // The card starts hidden, and each press of the questions button flips it. While the card
        // is open, its grid holds four entries.
        assertEquals(View.GONE, panel.getVisibility());
        chapter.findViewById(R.id.questionsButton).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(4, ((RecyclerView) chapter.findViewById(R.id.questionsRecyclerView)).getAdapter().getItemCount());
        chapter.findViewById(R.id.questionsButton).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    /**
     * Records whichever callback fires: the list-taking one keeps the results, and the no-argument
     * one sets timedOut.
     */
    private static class Results implements c.a {
        List<a> found;
        boolean timedOut;

        @Override
        public void a(List<a> results) {
            found = results;
        }

        @Override
        public void a() {
            timedOut = true;
        }
    }

    @Test
    public void wifiScanReportsItsResultsOrTheTimeOut() {
        signedInUser("9140000001", "student");
        start(AnswersList.class, intent(AnswersList.class).putExtra("question_id", "1"));
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is switched on and one scan result is planted before the call, so there is
        // something to report.
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("School", "00:11:22:33:44:55", "", -50, 2412)));

        Results scan = new Results();
        assertTrue(c.a(scan));
        // The listener is read only after the main looper has run its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, scan.found.size());
        assertEquals("School", scan.found.get(0).b);
        // The expected number has the same twelve hex digits as the BSSID given to the planted
        // result.
        assertEquals(0x001122334455L, scan.found.get(0).a);

        Results silent = new Results();
        // With the results cleared, the test advances the main looper eleven seconds and expects
        // the no-argument callback to have fired.
        shadowOf(wifi).setScanResults(java.util.Collections.emptyList());
        assertTrue(c.a(silent));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(silent.timedOut);
    }
}
