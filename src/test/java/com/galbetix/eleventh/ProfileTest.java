/*
 * Checks the profile-area screens against the server: feedback, the first profile update and its
 * key, a failed picture upload, a teacher's subject choice, and referral codes. Each test signs in
 * a fresh number, drives the screen, and confirms the result both on screen and in the server's
 * feedback list or user records. A TemporaryFolder supplies the picture file and the bad upload
 * directory, and it is deleted after each test.
 */
package com.galbetix.eleventh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbetix.eleventh.activity.Feedback;
import com.galbetix.eleventh.activity.MyProfile;
import com.galbetix.eleventh.activity.ReferYourFriend;
import com.galbetix.eleventh.server.AppServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Feedback, the profile and referring a friend. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void feedbackNeedsATextAndIsStored() {
        signedInUser("9110000001", "student");
        Feedback feedback = start(Feedback.class, intent(Feedback.class));
        EditText text = feedback.findViewById(R.id.feedbackEdit);
        feedback.findViewById(R.id.submitButton).performClick();
        assertEquals("Please fill the field", text.getError().toString());
        text.setText("More tests for physics, please.");
        feedback.findViewById(R.id.submitButton).performClick();
        // Waits until the server has stored exactly the submitted text.
        waitFor(() -> server.feedback.contains("More tests for physics, please."));
    }

    @Test
    public void firstProfileUpdateEarnsAKey() {
        signedInUser("9110000002", "student");
        MyProfile profile = start(MyProfile.class, intent(MyProfile.class));
        EditText name = profile.findViewById(R.id.nameEdit);
        // The name "Test" shows that the profile reply has been bound before any field is edited.
        waitFor(() -> name.getText().toString().equals("Test"));
        // Before the first update, the button offers a key for updating.
        assertEquals("Update and get a key", ((Button) profile.findViewById(R.id.updateButton)).getText().toString());
        ((EditText) profile.findViewById(R.id.schoolEdit)).setText("");
        // An empty school is rejected with a field error, and nothing is posted.
        profile.findViewById(R.id.updateButton).performClick();
        assertEquals("Please fill the field", ((EditText) profile.findViewById(R.id.schoolEdit)).getError().toString());

        ((EditText) profile.findViewById(R.id.schoolEdit)).setText("Model School");
        ((EditText) profile.findViewById(R.id.districtEdit)).setText("Madurai");
        profile.findViewById(R.id.updateButton).performClick();
        // A successful update finishes the screen. The school is then saved on the server, and the
        // key count goes from two to three.
        waitFor(profile::isFinishing);
        AppServer.User user = server.users.get("9110000002");
        assertEquals("Model School", user.school);
        assertEquals("3", prefs().getKeysCount());
    }

    @Test
    public void aFailedPictureUploadIsToldAndNothingIsPosted() throws Exception {
        signedInUser("9110000006", "student");
        // The upload directory property points at a plain file, so the picture upload is expected
        // to fail.
        System.setProperty("s3.upload.dir", folder.newFile("not-a-folder").getPath());
        MyProfile profile = start(MyProfile.class, intent(MyProfile.class));
        EditText name = profile.findViewById(R.id.nameEdit);
        waitFor(() -> name.getText().toString().equals("Test"));
        pickPicture(profile, folder.newFile("me.png"));
        ((EditText) profile.findViewById(R.id.schoolEdit)).setText("Model School");
        ((EditText) profile.findViewById(R.id.districtEdit)).setText("Madurai");
        profile.findViewById(R.id.updateButton).performClick();
        // The failure is shown as a toast, and the latest dialog is closed. The school stays empty
        // on the server, which shows the profile was never posted.
        waitFor(() -> "Failed to Upload Profile Picture".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", server.users.get("9110000006").school);
    }

    @Test
    public void teacherTicksSubjectsOnTheProfile() {
        signedInUser("9110000003", "teacher");
        MyProfile profile = start(MyProfile.class, intent(MyProfile.class));
        RecyclerView subjects = profile.findViewById(R.id.subjectsRecyclerView);
        waitFor(() -> subjects.getAdapter() != null);
        // Teachers see the subject section. Updating with no subject ticked gives a toast and
        // leaves the screen open.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.teacherLayout).getVisibility());
        ((EditText) profile.findViewById(R.id.schoolEdit)).setText("Model School");
        ((EditText) profile.findViewById(R.id.districtEdit)).setText("Madurai");
        profile.findViewById(R.id.updateButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please Select Subjects", ShadowToast.getTextOfLatestToast());
        // Ticking row 2 selects subject "3". The server stores it on the user as a JSON array of
        // subject ids.
        clickRow(subjects, 2, R.id.subjectCheckBox);
        profile.findViewById(R.id.updateButton).performClick();
        waitFor(profile::isFinishing);
        assertEquals("[{\"subject_id\":\"3\"}]", server.users.get("9110000003").subjects);
    }

    @Test
    public void aFriendsCodeAddsKeysOnce() throws Exception {
        // signedInUser returns the user's referral code. The second call leaves 9110000005 signed
        // in, so friendCode belongs to someone else.
        String friendCode = signedInUser("9110000004", "student");
        String ownCode = signedInUser("9110000005", "student");
        ReferYourFriend refer = start(ReferYourFriend.class, intent(ReferYourFriend.class));
        assertEquals(ownCode, ((TextView) refer.findViewById(R.id.referalCode)).getText().toString());
        refer.findViewById(R.id.shareCode).performClick();
        Intent share = shadowOf(refer).getNextStartedActivity();
        // The started intent carries the share intent in EXTRA_INTENT, and that text contains the
        // user's own code.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT).contains(ownCode));

        // The code is typed one character per box across six boxes, so the codes here are six
        // characters long.
        int[] boxes = {R.id.referalCodeEdit1, R.id.referalCodeEdit2, R.id.referalCodeEdit3, R.id.referalCodeEdit4, R.id.referalCodeEdit5, R.id.referalCodeEdit6};
        for (int i = 0; i < 6; i++) {
            ((EditText) refer.findViewById(boxes[i])).setText(ownCode.substring(i, i + 1));
        }
        refer.findViewById(R.id.submitButton).performClick();
        // Entering one's own code is refused with a toast.
        waitFor(() -> "Invalid referral code".equals(ShadowToast.getTextOfLatestToast()));
        for (int i = 0; i < 6; i++) {
            ((EditText) refer.findViewById(boxes[i])).setText(friendCode.substring(i, i + 1));
        }
        refer.findViewById(R.id.submitButton).performClick();
        // The friend's code brings the key count to four and stores referral status "1". Posting
        // the same code again straight to the server returns the already-used message.
        waitFor(() -> prefs().getKeysCount().equals("4"));
        assertEquals("1", prefs().getReferalCodeStatus());
        assertEquals("You have already used a referral code",
                new org.json.JSONObject(post("postReferalCode", "referral_code=" + friendCode, prefs().getAccessToken())).getString("error_message"));
    }
}
