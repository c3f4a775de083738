package com.galbetix.eleventh;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.galbetix.eleventh.activity.NotificationActivity;
import com.galbetix.eleventh.utils.UrlHelper;
import com.galbetix.eleventh.volley.IResult;
import com.galbetix.eleventh.volley.VolleyService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** Job 26 (notifications, a page at a time) and VolleyService's parse-error text. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest extends AppTestBase {

    @Test
    public void notificationsLoadPageByPageToTheEnd() {
        signedInUser("9200000001", "student");
        NotificationActivity screen = start(NotificationActivity.class, intent(NotificationActivity.class));
        RecyclerView list = screen.findViewById(R.id.notificationRecyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        assertEquals(2, screen.getTotalPage());
    }

    @Test
    public void aReplyThatIsNotJsonIsAParseError() {
        signedInUser("9200000002", "student");
        final String[] error = new String[1];
        HashMap<String, String> params = new HashMap<>();
        params.put("table_name", "chapter_content");
        params.put("key_name", "id");
        params.put("id", "1");
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", prefs().getAccessToken());
        new VolleyService(new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                error[0] = "success";
            }

            @Override
            public void notifySuccessString(String requestType, String response) {
            }

            @Override
            public void notifyError(String requestType, String message) {
                error[0] = message;
            }
        }, RuntimeEnvironment.getApplication()).postDataVolley("POSTCALL", UrlHelper.getQuestion, params, headers);
        waitFor(() -> error[0] != null);
        assertEquals("Parse Error.. Please Try Again..", error[0]);
    }
}
