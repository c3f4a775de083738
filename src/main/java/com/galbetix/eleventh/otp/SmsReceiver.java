/*
 * Collects the text of an incoming SMS, which may arrive split across several PDUs, and if the
 * joined text contains "OTP" reduces it to its digits. It then sends those digits inside the app
 * as a local broadcast with action "otp" and the extra "message", for any receiver registered with
 * LocalBroadcastManager.
 */
package com.galbetix.eleventh.otp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class SmsReceiver extends BroadcastReceiver {
    String otpCode;

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        Object[] pdus = (Object[]) bundle.get("pdus");
        Log.e("PDUS", "onReceive: "+pdus.toString() );
        String message="";

        // Each PDU is one segment of a possibly multipart message, so the bodies are appended in
        // array order to rebuild the full text.
        for (int i=0;i<pdus.length;i++) {
            byte[] pdu=(byte[]) pdus[i];
            SmsMessage smsMessage = SmsMessage.createFromPdu(pdu);
            smsMessage.getDisplayOriginatingAddress();
           message+=smsMessage.getMessageBody();
            Log.e("SMS", "onReceive: message received" );
        }

        if (message.contains("OTP")){
            // Every non-digit is removed, so all digits in the text are joined: "OTP 4821 valid 10
            // min" gives "482110".
            otpCode = message.replaceAll("[^0-9]", "");

            Log.e("sms", "onReceive: otp extracted");
            //broadcast the code locally
            Intent i = new Intent("otp");
            i.putExtra("message", otpCode);
            LocalBroadcastManager.getInstance(context).sendBroadcast(i);
        }

    }
}
