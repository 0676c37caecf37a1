/*
 * Shows an email field and a button; a click trims the email, stops early when it is empty, and
 * otherwise asks FirebaseAuth to send a password reset mail. The answer arrives later on a
 * listener, which passes a success or failure string to S.T only while the fragment is still
 * attached to an activity.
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

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.ixledex.bdnewsfeed.R;
import com.ixledex.bdnewsfeed.utility.S;

public class ForgotPasswordFragment extends Fragment {

    EditText etEmail;
    Button bReset;
    FirebaseAuth auth;
    View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_forgot_password, container, false);

        etEmail = v.findViewById(R.id.etEmail);
        bReset = v.findViewById(R.id.bReset);

        auth = FirebaseAuth.getInstance();

        bReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = etEmail.getText().toString().trim();
                if (email.isEmpty()) {
                    S.T(getActivity().getApplicationContext(), getString(R.string.enter_email));
                    return;
                }
                auth.sendPasswordResetEmail(email)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                // The reply can land after the user has left the screen;
                                // getActivity() is then null and getString would fail, so nothing
                                // is reported.
                                if (getActivity() != null) {
                                    S.T(getActivity().getApplicationContext(), getString(
                                            task.isSuccessful() ? R.string.reset_sent : R.string.reset_failed));
                                }
                            }
                        });
            }
        });

        return v;
    }
}
