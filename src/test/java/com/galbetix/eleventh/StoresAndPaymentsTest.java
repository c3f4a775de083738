/*
 * Opens the stores tab of HomeActivity and the PaymentDetails screen for signed-in users. The
 * store list is checked after it loads, after a text search and after a district choice. The
 * payment test first sees the empty view, then adds a payment to the user's record on the test
 * server, opens a new screen, and checks both the download request for the invoice and the PDF the
 * server sends back.
 */
package com.galbetix.eleventh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.galbetix.eleventh.activity.HomeActivity;
import com.galbetix.eleventh.activity.PaymentDetails;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store locator and the payment details. */
@RunWith(RobolectricTestRunner.class)
public class StoresAndPaymentsTest extends AppTestBase {

    @Test
    public void storesByDistrictAndBySearch() {
        signedInUser("9120000001", "student");
        prefs().setShowCaseStatus("1");
        HomeActivity home = start(HomeActivity.class, intent(HomeActivity.class).putExtra("pdf", "0").putExtra("from", "otp"));
        home.findViewById(R.id.storesButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The adapter is set only once the server replies, so the test waits for it before
        // counting the 3 stores.
        waitFor(() -> ((RecyclerView) home.findViewById(R.id.storesRecycler)).getAdapter() != null);
        RecyclerView stores = home.findViewById(R.id.storesRecycler);
        assertEquals(3, stores.getAdapter().getItemCount());

        ((EditText) home.findViewById(R.id.searchEditText)).setText("lakshmi");
        // This is checked right after setText with no wait, so the search must filter the loaded
        // list synchronously on the text change. Clearing the text on the next line brings back
        // all 3 stores before the district check.
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.storesRecycler)).getAdapter().getItemCount());
        ((EditText) home.findViewById(R.id.searchEditText)).setText("");

        Spinner districts = home.findViewById(R.id.districtSpinner);
        assertEquals(3, districts.getCount());
        // Choosing position 2 in the district spinner reloads the list, which is why the test
        // waits until it narrows to 1 store.
        districts.setSelection(2);
        waitFor(() -> ((RecyclerView) home.findViewById(R.id.storesRecycler)).getAdapter().getItemCount() == 1);
    }

    @Test
    public void noInvoicesThenAPaidOneDownloads() throws Exception {
        signedInUser("9120000002", "student");
        PaymentDetails none = start(PaymentDetails.class, intent(PaymentDetails.class));
        // A new user has no payments, so the empty-list view becomes visible.
        waitFor(() -> none.findViewById(R.id.noPaymentList).getVisibility() == View.VISIBLE);

        JsonObject payment = new JsonObject();
        payment.addProperty("id", "7");
        payment.addProperty("content_id", "12");
        payment.addProperty("subject_name", "Maths Volume 2");
        payment.addProperty("trans_id", "TX1007");
        payment.addProperty("payment_status", "Success");
        payment.addProperty("created_at", "2026-06-10 10:15:00");
        payment.addProperty("amount", "99");
        server.users.get("9120000002").payments.add(payment);
        // A new screen is started because the first one has already loaded its empty list.
        PaymentDetails paid = start(PaymentDetails.class, intent(PaymentDetails.class));
        RecyclerView invoices = paid.findViewById(R.id.recyclerviewPayments);
        waitFor(() -> invoices.getAdapter() != null);
        clickRow(invoices, 0, R.id.downloadInvoice);
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        waitFor(() -> shadowOf(downloads).getRequestCount() == 1);
        assertEquals(server.baseUrl() + "invoice/7.pdf", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        // ISO-8859-1 maps each byte to one character, so the binary PDF can be searched as text
        // without decoding errors.
        String invoice = new String(new java.net.URL(server.baseUrl() + "invoice/7.pdf").openStream().readAllBytes(), "ISO-8859-1");
        assertTrue(invoice.startsWith("%PDF") && invoice.contains("TX1007"));
    }
}
