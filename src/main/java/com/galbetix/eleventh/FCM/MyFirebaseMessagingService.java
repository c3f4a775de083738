/*
 * Turns incoming Firebase Cloud Messaging messages into a system notification. onMessageReceived
 * copies the data map into a JSON object and downloads the picture named by its image field unless
 * that field is "none". It hands both to handleNow once for a data payload, and again if the
 * message also carries a notification payload. handleNow picks the activity to open from the key
 * field and builds the notification on a fixed channel id, with title and text taken from the data
 * map. It posts the notification under id 0, so each new one replaces the last. The fields bitmap,
 * jsonObject and nextIntent are shared between these calls.
 */
package com.galbetix.eleventh.FCM;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.galbetix.eleventh.R;
import com.galbetix.eleventh.activity.AnswersList;
import com.galbetix.eleventh.activity.ExtraKeyActivity;
import com.galbetix.eleventh.activity.HomeActivity;
import com.galbetix.eleventh.utils.SharedHelperModel;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    Bitmap bitmap=null;
    private static final String TAG = "Notification";
    JSONObject jsonObject;
    Handler handler=new Handler();
    /**
     * Set to 1 for key "general" and reset to 0 in handleNow, so only that notification is posted
     * without a content intent.
     */
    int nextIntent=0;
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.d(TAG,"From:"+message.getFrom());
        Log.d(TAG,"Message_data_payload:"+message.getData());


        if(message.getData().size() > 0){
           jsonObject =new JSONObject(message.getData());
           try {

               // getString throws JSONException when image is absent, and the catch then means no
               // picture. This check is case-sensitive, so "None" is treated as a URL, new URL
               // fails, and getBitmapfromUrl returns null.
               if(jsonObject.getString("image").equals("none")){
                   bitmap=null;
               }else {
                   // The download blocks inside onMessageReceived, which FCM runs off the main
                   // thread.
                   bitmap =getBitmapfromUrl(message.getData().get("image"));
               }


           } catch (JSONException e) {
               bitmap = null;
           }
            handleNow(jsonObject,bitmap,message);
        }

        // A message with both payloads passes through both branches: the picture is fetched twice
        // and the second notification replaces the first under the same id.
        if(message.getNotification()!= null){
            Log.d(TAG,"Message notification payload: "+message.getNotification().getBody());
            // Rebuilt from the data map rather than the notification payload, so the title and
            // text still come from the data fields and are null when the data is empty.
            jsonObject =new JSONObject(message.getData());
            try {

                if(jsonObject.getString("image").toLowerCase().equals("none")){
                    bitmap=null;
                }else {
                    bitmap =getBitmapfromUrl(jsonObject.getString("image"));
                }

            } catch (JSONException e) {
                Log.e(TAG, "onMessageReceived: "+e.getMessage() );
                bitmap = null;
            }
            handleNow(jsonObject,bitmap,message);
        }

    }

    private void handleNow(JSONObject jsonObject, Bitmap bitmap,RemoteMessage message) {

        PendingIntent pendingIntent = null;

        // optString returns "" for a missing key, which falls through to the final branch:
        // HomeActivity with pdf "0".
        if(jsonObject.optString("key").equals("general")){
            nextIntent=1;

        }
        else if(jsonObject.optString("key").equals("pdf")){
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("pdf", "1");
            intent.putExtra("from", "fcm");
            // Every branch uses request code 0 with FLAG_UPDATE_CURRENT, so a newer intent
            // replaces the extras of a pending one; FLAG_ONE_SHOT lets it fire only once.
            pendingIntent = PendingIntent.getActivity(this, 0, intent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }else if(jsonObject.optString("key").equals("doubts")){
            Intent intent = new Intent(this, AnswersList.class);
            intent.putExtra("question_id",jsonObject.optString("question_id"));
            pendingIntent = PendingIntent.getActivity(this, 0, intent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        }else if(jsonObject.optString("key").equals("referral")){
            SharedHelperModel sharedHelperModel=new SharedHelperModel(this);
            // The count from keys_no is saved before ExtraKeyActivity opens; it is "" if the field
            // is missing.
            sharedHelperModel.setKeysCount(jsonObject.optString("keys_no"));
            Intent intent = new Intent(this, ExtraKeyActivity.class);
            intent.putExtra("from", "fcm");
            pendingIntent = PendingIntent.getActivity(this, 0, intent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        else {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("pdf", "0");
            intent.putExtra("from", "fcm");
            pendingIntent = PendingIntent.getActivity(this, 0, intent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        //For notification
        int notificationID=0;
        NotificationManager notificationManager= (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels are required from Android 8.0, and re-creating a channel with the same id and
        // values does nothing.
        if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
            NotificationChannel channel = new NotificationChannel(
                    "com.sura.eleventh",
                    "Notification", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        // The id must match the channel created above, or the notification is not shown on Android
        // 8.0 and later.
        NotificationCompat.Builder builder=new NotificationCompat.Builder(this,
                "com.sura.eleventh");

        // Both branches set the same icon; only Lollipop and later also get the accent color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            builder.setSmallIcon(R.drawable.logo);
            builder.setColor(getResources().getColor(R.color.colorPrimaryDark));
        } else {

            builder.setSmallIcon(R.drawable.logo);
        }
        builder.setContentTitle(message.getData().get("title"));
        builder.setContentText(message.getData().get("message"));
        if( bitmap!= null){
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));

        }
        builder.setAutoCancel(true);

        // For "general", no content intent is attached, and nextIntent is cleared before the next
        // message.
        if(nextIntent==1){
            nextIntent=0;
            Notification notification = builder.getNotification();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        }else {
            builder.setContentIntent(pendingIntent);
        }
        long[] pattern = new long[1];
        pattern[0] = 2;
        builder.setVibrate(pattern);
        // The priority applies below Android 8.0; from 8.0 the channel's high importance governs.
        builder.setPriority(Notification.PRIORITY_HIGH);
        notificationManager.notify(notificationID,builder.build());
    }

    @Override
    public void onNewToken(String token) {
        // Firebase hands a new token here; MyFirebaseInstanceIDService stores it.
        startService(new Intent(this, MyFirebaseInstanceIDService.class));
    }

    /**
     * handler is bound to the looper of the thread that created this service instance, so the
     * runnable runs there.
     */
    private void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Returns null on any failure, such as a malformed URL or a network error;
     * BitmapFactory.decodeStream also yields null for data it cannot decode.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
