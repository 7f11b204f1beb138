/*
 * Lets the user write feedback and hands it to an e-mail app through an ACTION_SENDTO intent with
 * a mailto: URI. The address and subject come from string resources. onCreate wires the send
 * button to sendFeedback, which checks the text and then starts the e-mail app.
 */
package com.valvovo.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.valvovo.beta.R;

/**
 * The user writes feedback and sends it with an e-mail app.
 */
public class FeedbackActivity extends AppCompatActivity {

    EditText feedbackText;

    void sendFeedback() {
        String text = feedbackText.getText().toString().trim();
        // Text of only whitespace is trimmed to empty and rejected with a field error, so no empty
        // mail is started.
        if (text.isEmpty()) {
            feedbackText.setError(getString(R.string.feedback_empty));
            return;
        }
        // ACTION_SENDTO with a mailto: URI matches only apps that handle that scheme, so the user
        // is offered e-mail apps rather than every share target.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            startActivity(intent);
            finish();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getBaseContext(), getString(R.string.no_email_app), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        feedbackText = (EditText) findViewById(R.id.feedback_text);
        findViewById(R.id.btn_send_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });
    }
}
