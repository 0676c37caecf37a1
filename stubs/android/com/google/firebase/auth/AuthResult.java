// Stand-in for Firebase Auth's AuthResult: the type of a sign-in or sign-up outcome (sign-in service, not served here).
package com.google.firebase.auth;

/**
 * Has no getUser, unlike Firebase's AuthResult.
 */
public interface AuthResult {
}
