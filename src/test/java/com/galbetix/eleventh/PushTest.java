/*
 * Drives the push and notification code of the app under Robolectric against the test `server`
 * inherited from AppTestBase. `tapOf` hands a built RemoteMessage to MyFirebaseMessagingService,
 * checks the notification it posts and returns the intent a tap would fire, so each test can check
 * which screen a key leads to. A new token is followed from `onNewToken` through the service it
 * starts and into the stored device token. The notification list and detail screens are started
 * for a signed-in user and polled with `waitFor` until the server's data arrives.
 */
package com.galbetix.eleventh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbetix.eleventh.FCM.MyFirebaseInstanceIDService;
import com.galbetix.eleventh.FCM.MyFirebaseMessagingService;
import com.galbetix.eleventh.activity.AnswersList;
import com.galbetix.eleventh.activity.ExtraKeyActivity;
import com.galbetix.eleventh.activity.HomeActivity;
import com.galbetix.eleventh.activity.NotificationActivity;
import com.galbetix.eleventh.activity.NotificationDetailActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Notifications and their detail, push messages, and the extra keys screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestBase {

    private static Intent tapOf(String key, String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("key", key).addData("image", "none").addData("title", "Eleventh").addData("message", "Something new");
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        RemoteMessage built = message.build();
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(built);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification posted with id 0, so this check relies on the service posting
        // each message under that id.
        Notification shown = shadowOf(manager).getNotification(0);
        assertEquals(built.getData().get("message"), shadowOf(shown).getContentText().toString());
        // The content intent is a PendingIntent; its shadow gives back the wrapped Intent, which
        // is what a tap would launch, without launching anything.
        return shadowOf(shown.contentIntent).getSavedIntent();
    }

    @Test
    public void pushMessagesOpenTheirScreens() {
        assertEquals(HomeActivity.class.getName(), tapOf("pdf").getComponent().getClassName());
        // The pdf key opens HomeActivity with the extra pdf set to the string 1, the same result
        // StartTest expects when a launch carries this key.
        assertEquals("1", tapOf("pdf").getStringExtra("pdf"));
        tapOf("doubts", "question_id", "5", "message", "An answer to question 5");
        Intent doubt = tapOf("doubts", "question_id", "9", "message", "An answer to question 9");
        assertEquals(AnswersList.class.getName(), doubt.getComponent().getClassName());
        assertEquals("9", doubt.getStringExtra("question_id"));
        assertEquals(ExtraKeyActivity.class.getName(), tapOf("referral", "keys_no", "6").getComponent().getClassName());
        // The referral key also stores its keys_no value, as a string, as the keys count in prefs.
        assertEquals("6", prefs().getKeysCount());

        // ExtraKeyActivity is also started directly, and its continue button only has to finish
        // the screen.
        ExtraKeyActivity keys = start(ExtraKeyActivity.class, intent(ExtraKeyActivity.class));
        keys.findViewById(R.id.continueStudyButton).performClick();
        assertEquals(true, keys.isFinishing());
    }

    @Test
    public void aNewTokenIsStoredAsTheDeviceToken() {
        // Android starts FirebaseInitProvider, which Robolectric does not; the token stands for one
        // that Firebase's servers (not rebuilt here) issued and the library keeps in its store.
        com.google.firebase.FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit()
                .putString("|T|000000000000|*", "{\"token\":\"device-token-1\",\"appVersion\":\"11\",\"timestamp\":" + System.currentTimeMillis() + "}")
                .commit();
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("device-token-1");
        // Android runs the service the app starts; Robolectric only records the start.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyFirebaseInstanceIDService.class.getName(), started.getComponent().getClassName());
        // startCommand runs onStartCommand with flags 0 and start id 1; only after this does the
        // device token show up in prefs.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, started).create().startCommand(0, 1);
        assertEquals("device-token-1", prefs().getDeviceToken());
    }

    @Test
    public void notificationsLoadPageByPageToTheEnd() {
        signedInUser("9200000001", "student");
        NotificationActivity screen = start(NotificationActivity.class, intent(NotificationActivity.class));
        RecyclerView list = screen.findViewById(R.id.notificationRecyclerView);
        // The count of 7 and the total of 2 pages come from the server's notifications for this
        // user, and waiting for all 7 shows that the list keeps loading until the last page.
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        assertEquals(2, screen.getTotalPage());
    }

    @Test
    public void notificationDetailShowsItsTextAndPdfLinkOrNoLink() {
        signedInUser("9130000001", "student");
        // Notification 3 has a PDF link and notification 2 has none, so the two halves of this
        // test cover both cases.
        NotificationDetailActivity detail = start(NotificationDetailActivity.class, intent(NotificationDetailActivity.class).putExtra("id", "3"));
        TextView message = detail.findViewById(R.id.description);
        waitFor(() -> message.getText().length() > 0);
        assertEquals("Download the formula sheet.", message.getText().toString());
        TextView link = detail.findViewById(R.id.openLink);
        assertEquals("View PDF", link.getText().toString());
        link.performClick();
        // The link starts a screen whose link extra is the server's base URL joined with the file
        // path.
        assertEquals(server.baseUrl() + "files/maths.pdf", shadowOf(detail).getNextStartedActivity().getStringExtra("link"));

        NotificationDetailActivity plain = start(NotificationDetailActivity.class, intent(NotificationDetailActivity.class).putExtra("id", "2"));
        TextView text = plain.findViewById(R.id.description);
        // Waiting for the description first means the GONE check reflects the loaded notification
        // and not the layout as it was before the reply.
        waitFor(() -> text.getText().length() > 0);
        assertEquals(android.view.View.GONE, plain.findViewById(R.id.openLink).getVisibility());
    }
}
