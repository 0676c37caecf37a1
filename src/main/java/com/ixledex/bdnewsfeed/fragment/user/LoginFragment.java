/*
 * Signs a user in with email and password through FirebaseAuth and hands every outcome a caller
 * must act on to the OnLoginFragmentButtonClick listener: a successful sign-in, a tap on forgot
 * password and a tap on register. The host must call setOnLoginFragmentButtonClick before the user
 * can tap anything, since each handler calls the listener directly. Empty fields and failed
 * sign-ins are reported here through S.T and never reach the listener.
 */
package com.ixledex.bdnewsfeed.fragment.user;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.ixledex.bdnewsfeed.R;
import com.ixledex.bdnewsfeed.utility.S;

public class LoginFragment extends Fragment {

    EditText etEmail, etPassword;
    Button bLogin;
    TextView tvForgotPassword, tvRegister;
    FirebaseAuth auth;
    OnLoginFragmentButtonClick listener;
    View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_login, container, false);

        etEmail = v.findViewById(R.id.etEmail);
        etPassword = v.findViewById(R.id.etPassword);
        bLogin = v.findViewById(R.id.bLogin);
        tvForgotPassword = v.findViewById(R.id.txtForgotPassword);
        tvRegister = v.findViewById(R.id.txtRegister);

        auth = FirebaseAuth.getInstance();

        bLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = etEmail.getText().toString().trim();
                // The password is not trimmed, so spaces in it are sent as typed; only an empty
                // string is rejected here.
                String password = etPassword.getText().toString();
                if (email.isEmpty() || password.isEmpty()) {
                    S.T(getActivity().getApplicationContext(), getString(R.string.fill_all_fields));
                    return;
                }
                auth.signInWithEmailAndPassword(email, password)
                        .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                // Success goes to the listener without the getActivity() check the
                                // failure branch needs, because the call uses no context of its
                                // own.
                                if (task.isSuccessful()) {
                                    listener.OnLoginSucceed();
                                } else if (getActivity() != null) {
                                    S.T(getActivity().getApplicationContext(), getString(R.string.login_failed));
                                }
                            }
                        });
            }
        });

        tvForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.OnResetPasswordClicked();
            }
        });

        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.OnRegisterClicked();
            }
        });

        return v;
    }

    /**
     * Callbacks the fragment raises; it decides nothing about what comes next itself, and none is
     * raised for empty input.
     */
    public interface OnLoginFragmentButtonClick {
        void OnLoginSucceed();

        void OnResetPasswordClicked();

        void OnRegisterClicked();
    }

    public void setOnLoginFragmentButtonClick(OnLoginFragmentButtonClick listener) {
        this.listener = listener;
    }
}
