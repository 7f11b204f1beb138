// Stand-in for the dialog library's DialogAction: which button a callback answers.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE, NEGATIVE
}
