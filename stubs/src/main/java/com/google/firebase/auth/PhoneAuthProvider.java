// Stand-in for Firebase Auth's PhoneAuthProvider. Sign-in services are not rebuilt here: no code
// is ever sent, so verifyPhoneNumber reports that verification failed.
package com.google.firebase.auth;

import android.app.Activity;

import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationFailed(Exception e);
    }

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        if (callbacks != null) {
            callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException("No sign-in service for " + phoneNumber));
        }
    }
}
