/*
 * Registers new users through the UI. `openRegister` enters a mobile number on MobileNumberLogin
 * and follows to Register; the tests fill fields by view id, press register and read the result
 * back from `server.users` and prefs. The system property s3.upload.dir decides where the profile
 * picture upload is written. It points at a temporary folder for a successful upload, and at a
 * plain file to make the upload fail. Each test uses its own mobile number so that lookups in
 * `server.users` do not collide.
 */
package com.galbetix.eleventh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galbetix.eleventh.activity.ChooseMedium;
import com.galbetix.eleventh.activity.MobileNumberLogin;
import com.galbetix.eleventh.activity.Register;
import com.galbetix.eleventh.server.AppServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Registering a new user, a teacher with subjects and a picture. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppTestBase {
    /**
     * Gives each test a fresh directory, removed afterwards, that holds both the upload target and
     * the picture file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Expects a number with no account yet, so that sending the OTP leads to the Register screen
     * that `nextScreen` returns.
     */
    private Register openRegister(String mobile) {
        MobileNumberLogin login = start(MobileNumberLogin.class, intent(MobileNumberLogin.class));
        ((EditText) login.findViewById(R.id.mobileNumberEdit)).setText(mobile);
        login.findViewById(R.id.sendOtpButton).performClick();
        return start(Register.class, nextScreen(login));
    }

    private static void fill(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void teacherWithSubjectsAndPictureIsRegistered() throws Exception {
        // The property is set per test and never cleared, so each test that uploads must set its
        // own value before registering.
        System.setProperty("s3.upload.dir", folder.getRoot().getPath());
        Register register = openRegister("9300000001");
        fill(register, R.id.nameEdit, "Kavitha");
        fill(register, R.id.schoolEdit, "Government School");
        fill(register, R.id.districtEdit, "Chennai");
        fill(register, R.id.emailEdit, "kavitha@example.com");
        fill(register, R.id.password, "teach1234");
        fill(register, R.id.confirmPassword, "teach1234");
        register.findViewById(R.id.teacherRadio).performClick();
        register.findViewById(R.id.twelthStandardRadio).performClick();
        RecyclerView subjects = register.findViewById(R.id.subjectsRecyclerView);
        // The subject rows arrive from the server only after a standard is picked, so the wait
        // checks for a non-null adapter before counting its 3 rows.
        waitFor(() -> subjects.getAdapter() != null && subjects.getAdapter().getItemCount() == 3);
        clickRow(subjects, 1, R.id.subjectCheckBox);

        pickPicture(register, folder.newFile("me.png"));

        register.findViewById(R.id.registerButton).performClick();
        assertEquals(ChooseMedium.class.getName(), nextScreen(register).getComponent().getClassName());
        AppServer.User user = server.users.get("9300000001");
        assertEquals("teacher", user.type);
        assertEquals("[{\"subject_id\":\"2\"}]", user.subjects);
        assertTrue(user.profileImage.endsWith("me.png"));
        assertTrue(new File(folder.getRoot(), "example-user-uploads/me.png").exists());
        assertEquals("1", prefs().getLoginStatus());
    }

    @Test
    public void aFailedUploadStopsTheSignup() throws Exception {
        // A regular file used as the upload directory makes writing the picture fail.
        System.setProperty("s3.upload.dir", folder.newFile("not-a-folder").getPath());
        Register register = openRegister("9300000003");
        fill(register, R.id.nameEdit, "Devi");
        fill(register, R.id.password, "student123");
        fill(register, R.id.confirmPassword, "student123");
        pickPicture(register, folder.newFile("me.png"));
        register.findViewById(R.id.registerButton).performClick();
        waitFor(() -> "Failed to Upload Profile Picture".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // No user exists afterwards, so the failed upload stops the signup before the account is
        // created on the server.
        assertNull(server.users.get("9300000003"));
    }

    @Test
    public void passwordsThatDoNotMatchStopTheSignup() {
        Register register = openRegister("9300000002");
        fill(register, R.id.nameEdit, "Arun");
        fill(register, R.id.password, "student123");
        fill(register, R.id.confirmPassword, "student124");
        register.findViewById(R.id.registerButton).performClick();
        // Running the posted main-thread work first means that any delayed navigation would be
        // recorded before the checks that nothing started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(register).getNextStartedActivity());
        assertNull(server.users.get("9300000002"));

        // Only the password changes and the confirmation still differs, yet the field shows the
        // length error, so that message is what a too-short password produces here.
        fill(register, R.id.password, "short");
        register.findViewById(R.id.registerButton).performClick();
        assertEquals("Password must be 8 to 15 characters", ((EditText) register.findViewById(R.id.password)).getError().toString());
    }
}
