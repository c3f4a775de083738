/*
 * Lists the user's payments and lets each row download its invoice. Binding shows subject,
 * transaction id, status and amount, and turns created_at into a formatted date and a local
 * 12-hour time. The download button posts the row's id with the stored access token to the invoice
 * endpoint through VolleyService. When the reply has no error, its pdf URL goes to
 * DownloadManager, which saves the file in the public Downloads folder under a fixed name. A
 * loader dialog covers the request and is dismissed on both JSON success and error.
 */
package com.galbetix.eleventh.adapter;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.galbetix.eleventh.R;
import com.galbetix.eleventh.utils.LoaderDialog;
import com.galbetix.eleventh.utils.SharedHelperModel;
import com.galbetix.eleventh.utils.UrlHelper;
import com.galbetix.eleventh.volley.IResult;
import com.galbetix.eleventh.volley.VolleyService;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentDetailsAdapter extends RecyclerView.Adapter<PaymentDetailsAdapter.ViewHolder> {
    private static final String TAG = PaymentDetailsAdapter.class.getSimpleName();
    public Context context;
    public JSONArray jsonArray;
    /**
     * Obtained in taskBegin on each download; null until the first one.
     */
    private DownloadManager mgr = null;
    /**
     * Id returned by the most recent enqueue, or -1 before any download has started.
     */
    private long lastDownload = -1L;

    public PaymentDetailsAdapter(Context context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.paymentdetails_recyclerview, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.subjectName.setText(jsonArray.optJSONObject(position).optString("subject_name"));
        holder.orderId.setText(jsonArray.optJSONObject(position).optString("trans_id"));
        holder.status.setText(jsonArray.optJSONObject(position).optString("payment_status"));
        // convertDateFormat returns null when created_at does not start with yyyy-MM-dd, and
        // setText(null) then leaves the label empty.
        holder.transactionDate.setText(convertDateFormat(jsonArray.optJSONObject(position).optString("created_at")));
        // The last 8 characters of created_at hold the HH:mm:ss time
        holder.transactionTime.setText(convertTimeFormat(jsonArray.optJSONObject(position).optString("created_at").substring(jsonArray.optJSONObject(position).optString("created_at").length() - 8)));
        // The amount is shown exactly as received after a rupee sign, with no number formatting.
        holder.transactionAmount.setText("₹ " + jsonArray.optJSONObject(position).optString("amount"));
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    /**
     * Requests the invoice for the payment with the given id; the callback then shows either an
     * error toast or starts the download.
     */
    private void getDoubtsVolleyResponse(String id) {
        final Dialog loaderDialog = LoaderDialog.showLoader(context);
        IResult mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                Log.e(TAG, "Volley requester " + requester);
                Log.e(TAG, "Volley JSON post" + response);
                loaderDialog.dismiss();
                // The error flag is compared as a string, so only "true", or a boolean true that
                // optString renders as "true", counts as failure.
                if (response.optString("error").equals("true")) {
                    Toast.makeText(context, response.optString("error_message"), Toast.LENGTH_SHORT).show();
                } else {
                    taskBegin(response.optString("pdf"));
                }
            }

            @Override
            public void notifySuccessString(String requester, String response) {
            }

            @Override
            public void notifyError(String requester, String error) {
                Log.e(TAG, "Volley requester " + error);
                Log.e(TAG, "Volley JSON post" + "That didn't work!");
                loaderDialog.dismiss();
            }
        };
        VolleyService mVolleyService = new VolleyService(mResultCallback, context);
        SharedHelperModel sharedHelperModel = new SharedHelperModel(context);
        HashMap<String, String> headers = new HashMap<String, String>();
        // The access token from SharedHelperModel goes into the authorization header unchanged.
        headers.put("authorization", sharedHelperModel.getAccessToken());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        mVolleyService.postDataVolley("POSTCALL", UrlHelper.postUserInvoice, params, headers);
    }

    private void taskBegin(String invoicePdfUrl) {
        Uri uri = Uri.parse(invoicePdfUrl);
        mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        path.mkdirs();
        // Wi-Fi, mobile data and roaming are all allowed, and the system posts a notification on
        // completion; every invoice uses the same destination name in Downloads.
        lastDownload = mgr.enqueue(new DownloadManager.Request(uri)
                .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                        | DownloadManager.Request.NETWORK_MOBILE)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setAllowedOverRoaming(true)
                .setTitle("Northwind's Invoice")
                .setDescription("Downloading invoice")
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Northwind Invoice.pdf"));

        Toast.makeText(context, "Downloading Invoice", Toast.LENGTH_SHORT).show();
    }

    /**
     * Maps the status column of a DownloadManager query cursor, which must already be positioned
     * on a row, to a message; codes outside the five listed give the default text.
     */
    private String statusMessage(Cursor c) {
        String msg = "??? Impossible";

        switch (c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
            case DownloadManager.STATUS_FAILED:
                msg = "Download failed!";
                break;

            case DownloadManager.STATUS_PAUSED:
                msg = "Download paused!";
                break;

            case DownloadManager.STATUS_PENDING:
                msg = "Download pending!";
                break;

            case DownloadManager.STATUS_RUNNING:
                msg = "Download in progress!";
                break;

            case DownloadManager.STATUS_SUCCESSFUL:
                msg = "Download complete!";
                break;

            default:
                msg = "Download is nowhere in sight";
                break;
        }

        return msg;
    }

    /**
     * Parses only the leading yyyy-MM-dd part, because SimpleDateFormat.parse ignores text after
     * the pattern, and formats it with the default locale's short month name, so month 03 becomes
     * "Mar" in English. Returns null if parsing fails.
     */
    public String convertDateFormat(String createdAt) {
        Log.e(TAG, "convertDateFormat: " + createdAt);
        SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat targetFormat = new SimpleDateFormat("dd-MMM-yyyy");
        String formattedDate = null;
        try {
            Date date = originalFormat.parse(createdAt);
            formattedDate = targetFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formattedDate;
    }

    /**
     * Treats the input as a UTC HH:mm:ss time, rewrites it in the device time zone and then shows
     * it on a 12-hour clock; for example "14:30:00" on a device at UTC+5:30 becomes "20:00:00" and
     * then "08:00 PM" in an English locale.
     */
    public String convertTimeFormat(String createdAt) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;
        try {
            date = sdf.parse(createdAt);
        } catch (ParseException ex) {
        }
        sdf.setTimeZone(TimeZone.getDefault());
        String text = sdf.format(date);
        SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a");
        // The second parse reads only hours and minutes from the converted text, so seconds never
        // reach the display.
        SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm");
        date = null;
        String Date = null;
        try {
            date = parseFormat.parse(text);
        } catch (ParseException e) {
        }
        Date = String.valueOf(displayFormat.format(date));
        return Date;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView orderId;
        public TextView status;
        public Button downloadButton;
        public TextView subjectName;
        public TextView transactionDate;
        public TextView transactionTime;
        public TextView transactionAmount;

        public ViewHolder(View itemView) {
            super(itemView);
            orderId = itemView.findViewById(R.id.orderId);
            subjectName = itemView.findViewById(R.id.subjectNameText);
            downloadButton = itemView.findViewById(R.id.downloadInvoice);
            status = itemView.findViewById(R.id.status);
            transactionDate = itemView.findViewById(R.id.transactionDate);
            transactionTime = itemView.findViewById(R.id.transactionTime);
            transactionAmount = itemView.findViewById(R.id.transactionAmount);
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's id, not trans_id, is the key sent with the invoice request.
                    getDoubtsVolleyResponse(jsonArray.optJSONObject(getAdapterPosition()).optString("id"));
                }
            });
        }
    }
}
