// Stand-in for the rating-dialog library's listener, which the host activity implements.
package com.stepstone.apprating.listener;

public interface RatingDialogListener {
    /** The stars given (1 to 5) and the comment. */
    void onPositiveButtonClicked(int rate, String comment);

    void onNegativeButtonClicked();

    /** Later. */
    void onNeutralButtonClicked();
}
