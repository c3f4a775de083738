/*
 * Lists subject divisions from a JSON array as cards, each with a randomly coloured circle, a
 * title, a subtitle and a lock icon driven by the row's payment_status. Tapping an unlocked card
 * posts the division id with the stored access token and shows a loader while waiting. On success
 * it opens TestActivity with the returned test array as a string extra. The adapter also
 * implements the Paytm transaction callback, and each handler shown here only logs the event and
 * shows a short toast.
 */
package com.galbetix.eleventh.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.galbetix.eleventh.R;
import com.galbetix.eleventh.activity.TestActivity;
import com.galbetix.eleventh.utils.LoaderDialog;
import com.galbetix.eleventh.utils.SharedHelperModel;
import com.galbetix.eleventh.utils.UrlHelper;
import com.galbetix.eleventh.volley.IResult;
import com.galbetix.eleventh.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubjectTestAdapter extends RecyclerView.Adapter<SubjectTestAdapter.ViewHolder> implements PaytmPaymentTransactionCallback {

    private static final String TAG = SubjectTestAdapter.class.getSimpleName();
    private final Context context;
    /**
     * Rows in adapter order, each read as an object with subject_name, subject_division_name,
     * subject_division_id and payment_status; may be null, which getItemCount treats as zero rows.
     */
    private JSONArray items;
    private String orderId = "";
    private int randomNum = 0;
    private int randomNumCusId = 0;
    public SubjectTestAdapter(JSONArray jsonObject, Context context) {
        this.items = jsonObject;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subject_test_recycler, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A colour is drawn from these four on every bind, so the same row can change colour when
        // it scrolls away and is bound again.
        List<String> list = new ArrayList<String>();
        list.add("#5AD03D");
        list.add("#4382F6");
        list.add("#F33573");
        list.add("#F4BE47");
        Random r = new Random();
        // nextInt(4) yields 0 to 3; for example 2 selects #F33573.
        int colorIndex = r.nextInt(list.size());
        // An oval GradientDrawable filled with the chosen colour gives the image view a round
        // background.
        GradientDrawable shape=new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(Color.parseColor(list.get(colorIndex)));
        holder.backgroundImage.setBackground(shape);
        holder.titleText.setText(items.optJSONObject(position).optString("subject_name"));
        holder.subtitleText.setText(items.optJSONObject(position).optString("subject_division_name"));
        holder.subjectCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures the position given to this bind and reads payment_status
                // at tap time; only "unlock", in any letter case, starts the request.
                if (items.optJSONObject(position).optString("payment_status").equalsIgnoreCase("unlock")){
                    getQuestionsResponse(items.optJSONObject(position).optString("subject_division_id"));
                } else if (items.optJSONObject(position).optString("payment_status").equalsIgnoreCase("lock")){
                }
            }
        });
        // The lock icon is hidden for unlock and shown for lock; any other status leaves the
        // visibility this recycled view had from its previous bind.
        if (items.optJSONObject(position).optString("payment_status").equalsIgnoreCase("unlock")){
            holder.lockIcon.setVisibility(View.GONE);
        } else if (items.optJSONObject(position).optString("payment_status").equalsIgnoreCase("lock")){
            holder.lockIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the tests for one subject division: it shows a loader, then posts
     * subject_division_id with an authorization header through VolleyService; the callback
     * dismisses the loader on both success and error.
     */
    private void getQuestionsResponse(String mTestId) {

        final Dialog loaderDialog = LoaderDialog.showLoader(context);
        IResult mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Log.e(TAG, "Volley requester " + requestType);
                Log.e(TAG, "Volley JSON post" + response);
                loaderDialog.dismiss();
                try {
                    // optString turns a boolean false into the text "false", so both
                    // {"error":false} and {"error":"false"} count as success.
                    if (response.optString("error").equals("false")) {
                        Intent newIntent = new Intent(context, TestActivity.class);
                        // The test array is passed as its JSON text; if the response has no test
                        // array, String.valueOf writes "null".
                        newIntent.putExtra("items", String.valueOf(response.optJSONArray("test")));
                        context.startActivity(newIntent);
                    } else {
                        // optString gives an empty string when error_message is absent, so the
                        // toast can be blank.
                        Toast.makeText(context,response.optString("error_message"),Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "notifySuccess: " + e.getMessage());
                }
            }

            @Override
            public void notifyError(String requestType, String error) {
                // Only logs here; the user sees no message on a network or server error, just the
                // loader closing.
                Log.e(TAG, "Volley requester " + error);
                Log.e(TAG, "Volley JSON postThat didn't work!");
                loaderDialog.dismiss();
            }

            @Override
            public void notifySuccessString(String requester, String response) {

            }
        };
        // A new VolleyService and SharedHelperModel are built on each tap, so the access token is
        // read at that moment.
        VolleyService mVolleyService = new VolleyService(mResultCallback, context);
        SharedHelperModel sharedHelperModel = new SharedHelperModel(context);
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("authorization", sharedHelperModel.getAccessToken());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("subject_division_id", mTestId);
        mVolleyService.postDataVolley("GETCALL", UrlHelper.test, params, headers);
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.length();
    }

    @Override
    public void onTransactionResponse(Bundle bundle) {

    }

    /**
     * The Paytm callbacks from here down each log and show a toast; none of them change the list
     * or start a request.
     */
    @Override
    public void networkNotAvailable() {
        Log.e(TAG, "networkNotAvailable: " + "Network");
        Toast.makeText(context, "Network Not Available.. Please Try Again Later..",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void clientAuthenticationFailed(String s) {
        Log.e(TAG, "clientAuthenticationFailed: " + s);
        Toast.makeText(context, "Client Authentication Failed.. Please Try Again Later..",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void someUIErrorOccurred(String s) {
        Log.e(TAG, "someUIErrorOccurred: " + s);
        Toast.makeText(context, "Client Authentication Failed.. Please Try Again Later..",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onErrorLoadingWebPage(int i, String s, String s1) {
        Log.e(TAG, "onErrorLoadingWebPage: " +  s + s1 + i);
        Toast.makeText(context, "Error Loading Paytm.. Please Try Again Later..",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressedCancelTransaction() {
        Log.e(TAG, "onBackPressedCancelTransaction: " );
        Toast.makeText(context, "Transaction Cancelled..",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTransactionCancel(String s, Bundle bundle) {
        Log.e(TAG, "onTransactionCancel: " + s );
        Toast.makeText(context, "Transaction Cancelled..",Toast.LENGTH_SHORT).show();
    }

    /**
     * Holds the row's views, looked up once when the holder is created so later binds do not
     * search the layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public CardView subjectCardButton;
        public TextView titleText;
        public TextView subtitleText;
        public ImageView backgroundImage;
        public ImageView lockIcon;

        public ViewHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.titleText);
            subtitleText = itemView.findViewById(R.id.subtitleText);
            backgroundImage = itemView.findViewById(R.id.backgroundImage);
            subjectCardButton = itemView.findViewById(R.id.subjectCardButton);
            lockIcon = itemView.findViewById(R.id.lockIcon);
        }
    }
}
