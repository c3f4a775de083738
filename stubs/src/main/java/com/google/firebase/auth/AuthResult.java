// Stand-in for Firebase Auth's AuthResult (no registry serves firebase-auth): the signed-in user.
package com.google.firebase.auth;

public interface AuthResult {
    Object getUser();
}
