// Stand-in for Firebase Auth's AuthResult: the outcome of a sign-in or sign-up, holding the user (sign-in service, not served here).
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
