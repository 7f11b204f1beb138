package com.valvovo.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.valvovo.beta.R;

/**
 * Signs the user in (the account names the network backup) and returns to the caller.
 */
public class GoogleSignInActivity extends AppCompatActivity {

    EditText emailText;
    EditText nameText;

    void signIn() {
        String email = emailText.getText().toString().trim();
        // MainActivity capitalises each word of the name, so no empty words may reach it
        String name = nameText.getText().toString().trim().replaceAll("\\s+", " ");
        if (email.isEmpty() || name.isEmpty()) {
            Toast.makeText(getBaseContext(), getString(R.string.sign_in_missing_fields), Toast.LENGTH_SHORT).show();
            return;
        }
        GoogleSignIn.signIn(getBaseContext(), email, name);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_sign_in);
        emailText = (EditText) findViewById(R.id.signin_email);
        nameText = (EditText) findViewById(R.id.signin_name);
        findViewById(R.id.btn_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }
}
