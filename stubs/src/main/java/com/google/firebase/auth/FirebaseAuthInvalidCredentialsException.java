// Stand-in for Firebase Auth's FirebaseAuthInvalidCredentialsException: a code that does not match.
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends Exception {
    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
