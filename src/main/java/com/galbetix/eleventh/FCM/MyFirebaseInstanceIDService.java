/*
 * On each token refresh, fetches the current Firebase Instance ID token, logs it and saves it
 * through SharedHelperModel.setDeviceToken.
 */
package com.galbetix.eleventh.FCM;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.galbetix.eleventh.utils.SharedHelperModel;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "FireBaseId";
    @Override
    public void onTokenRefresh() {

        // getToken can return null when no token has been generated yet; the value is stored as it
        // is.
        String RefreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG,"RefreshedToken: "+RefreshedToken);
        SharedHelperModel sharedHelper=new SharedHelperModel(getApplicationContext());
        sharedHelper.setDeviceToken(RefreshedToken);
    }
}
