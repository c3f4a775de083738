// Stand-in for Firebase Auth's FirebaseAuth. Sign-in services are not rebuilt here: a credential
// is never confirmed, so the task fails as an invalid code does.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        return Tasks.forException(new FirebaseAuthInvalidCredentialsException("No sign-in service to confirm " + credential.code));
    }
}
