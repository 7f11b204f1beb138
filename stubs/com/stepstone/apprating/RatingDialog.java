// Stand-in for the rating-dialog library's dialog, built on android.app.AlertDialog: five stars and
// a comment; its buttons call the host activity's RatingDialogListener when the host implements it.
package com.stepstone.apprating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.stepstone.apprating.listener.RatingDialogListener;

/**
 * Builds the star bar and comment field in code on each call to show, with padding scaled by
 * screen density. The star count is rounded to a whole number before it goes to the listener. If
 * the host does not implement the listener, each button just closes the dialog.
 */
public class RatingDialog {
    private final Activity host;

    public RatingDialog(Activity host) {
        this.host = host;
    }

    public void show() {
        final RatingDialogListener listener = host instanceof RatingDialogListener ? (RatingDialogListener) host : null;
        int padding = Math.round(24 * host.getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(host);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        box.setPadding(padding, padding / 2, padding, 0);
        final RatingBar stars = new RatingBar(host);
        stars.setNumStars(5);
        stars.setStepSize(1);
        box.addView(stars, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        final EditText comment = new EditText(host);
        comment.setHint("Comment");
        comment.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        box.addView(comment, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        new AlertDialog.Builder(host)
                .setTitle("Rate this app")
                .setView(box)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onPositiveButtonClicked(Math.round(stars.getRating()), comment.getText().toString());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onNegativeButtonClicked();
                        }
                    }
                })
                .setNeutralButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onNeutralButtonClicked();
                        }
                    }
                })
                .show();
    }
}
