// Stand-in for Firebase Auth's FirebaseAuth: a process-wide, in-memory account store with sign-up, sign-in, sign-out and password-reset (sign-in service, not served here).
package com.google.firebase.auth;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth);
    }

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    // email -> password, email -> user (the user holds the uid)
    private final Map<String, String> passwords = new HashMap<String, String>();
    private final Map<String, FirebaseUser> users = new HashMap<String, FirebaseUser>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        // Empty strings just fail here, where Firebase Auth throws IllegalArgumentException.
        if (!password.equals(passwords.get(email))) {
            return new Task<AuthResult>(false);
        }
        currentUser = users.get(email);
        return new Task<AuthResult>(true);
    }

    /**
     * No format or strength check here; Firebase Auth rejects passwords under six characters.
     */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (passwords.containsKey(email)) {
            return new Task<AuthResult>(false);
        }
        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""), email);
        passwords.put(email, password);
        users.put(email, user);
        currentUser = user;
        return new Task<AuthResult>(true);
    }

    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        return new Task<Void>(passwords.containsKey(email));
    }
}
