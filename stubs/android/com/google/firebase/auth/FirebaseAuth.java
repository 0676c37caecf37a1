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
        String known = email == null ? null : passwords.get(email);
        if (known == null) {
            return Task.forException(new Exception("There is no user with this email address."));
        }
        if (!known.equals(password)) {
            return Task.forException(new Exception("The password is invalid."));
        }
        currentUser = users.get(email);
        return Task.forResult(resultFor(currentUser));
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (email == null || email.length() == 0 || password == null || password.length() == 0) {
            return Task.forException(new Exception("Email and password must not be empty."));
        }
        if (passwords.containsKey(email)) {
            return Task.forException(new Exception("The email address is already in use by another account."));
        }
        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""), email);
        passwords.put(email, password);
        users.put(email, user);
        currentUser = user;
        return Task.forResult(resultFor(user));
    }

    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        if (email == null || !passwords.containsKey(email)) {
            return Task.forException(new Exception("There is no user with this email address."));
        }
        return Task.forResult(null);
    }

    private static AuthResult resultFor(final FirebaseUser user) {
        return new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        };
    }
}
