/*
 * Creates a FirebaseAuth account from an email and password and tells the
 * OnRegistrationFragmentButtonClick listener when the account was made or when the user taps the
 * login or forgot-password links. The listener has to be set with
 * setOnRegistrationFragmentButtonClick before the view can be tapped, because the click handlers
 * call it without a check. Blank input and a refused account stay here and are reported through
 * S.T with fill_all_fields or registration_failed.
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

public class RegistrationFragment extends Fragment {

    EditText etEmail, etPassword;
    Button bRegister;
    TextView tvLogin, tvForgotPassword;
    FirebaseAuth auth;
    OnRegistrationFragmentButtonClick listener;
    View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_registration, container, false);

        etEmail = v.findViewById(R.id.etEmail);
        etPassword = v.findViewById(R.id.etPassword);
        bRegister = v.findViewById(R.id.bRegister);
        tvLogin = v.findViewById(R.id.txtLogin);
        tvForgotPassword = v.findViewById(R.id.txtForgotPassword);

        auth = FirebaseAuth.getInstance();

        bRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = etEmail.getText().toString().trim();
                // Taken as typed, unlike the email; any password FirebaseAuth refuses ends in the
                // failure branch below.
                String password = etPassword.getText().toString();
                if (email.isEmpty() || password.isEmpty()) {
                    S.T(getActivity().getApplicationContext(), getString(R.string.fill_all_fields));
                    return;
                }
                auth.createUserWithEmailAndPassword(email, password)
                        .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                // On success FirebaseAuth also signs the new user in; the listener
                                // is told without an attachment check since this call needs no
                                // context.
                                if (task.isSuccessful()) {
                                    listener.OnRegistrationSucceed();
                                } else if (getActivity() != null) {
                                    S.T(getActivity().getApplicationContext(), getString(R.string.registration_failed));
                                }
                            }
                        });
            }
        });

        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.OnLoginClicked();
            }
        });

        tvForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.OnResetPasswordClicked();
            }
        });

        return v;
    }

    /**
     * Raised in the order the user acts; nothing is raised for blank fields or a refused account.
     */
    public interface OnRegistrationFragmentButtonClick {
        void OnRegistrationSucceed();

        void OnResetPasswordClicked();

        void OnLoginClicked();
    }

    public void setOnRegistrationFragmentButtonClick(OnRegistrationFragmentButtonClick listener) {
        this.listener = listener;
    }
}
