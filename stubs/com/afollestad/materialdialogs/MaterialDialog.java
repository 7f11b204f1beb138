// Stand-in for the dialog library's MaterialDialog and its Builder, built on android.app.AlertDialog:
// title, content, positive/negative buttons with callbacks, a checkbox prompt, indeterminate or
// bounded progress, cancelable.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Builds dialogs as a platform AlertDialog, whereas the library's own MaterialDialog derives from
 * Dialog and draws its own layout. Here the title, message and buttons use the alert's standard
 * layout, and each button's click listener forwards to the matching SingleButtonCallback, skipping
 * it when it is null. A progress bar and a checkbox prompt, if either is asked for, are stacked in
 * one padded vertical box that becomes the alert's custom view.
 */
public class MaterialDialog extends AlertDialog {

    MaterialDialog(Context context) {
        super(context);
    }

    public final void setContent(int contentRes) {
        setMessage(getContext().getText(contentRes));
    }

    public interface SingleButtonCallback {
        void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;
        private CharSequence checkBoxPrompt;
        private boolean checkBoxChecked;
        private CompoundButton.OnCheckedChangeListener checkBoxListener;
        private boolean cancelable = true;
        private boolean progress;
        private boolean indeterminate;
        private int progressMax;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder positiveText(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder negativeText(CharSequence negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder positiveText(int positiveTextRes) {
            return positiveText(context.getText(positiveTextRes));
        }

        public Builder negativeText(int negativeTextRes) {
            return negativeText(context.getText(negativeTextRes));
        }

        public Builder checkBoxPrompt(CharSequence prompt, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
            checkBoxPrompt = prompt;
            checkBoxChecked = checked;
            checkBoxListener = listener;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Indeterminate, or from 0 to max */
        public Builder progress(boolean indeterminate, int max) {
            progress = true;
            this.indeterminate = indeterminate;
            progressMax = max;
            return this;
        }

        public MaterialDialog build() {
            final MaterialDialog dialog = new MaterialDialog(context);
            if (title != null) {
                dialog.setTitle(title);
            }
            if (content != null) {
                dialog.setMessage(content);
            }
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (onPositive != null) {
                            onPositive.onClick(dialog, DialogAction.POSITIVE);
                        }
                    }
                });
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (onNegative != null) {
                            onNegative.onClick(dialog, DialogAction.NEGATIVE);
                        }
                    }
                });
            }
            dialog.setCancelable(cancelable);
            if (progress || checkBoxPrompt != null) {
                LinearLayout box = new LinearLayout(context);
                box.setOrientation(LinearLayout.VERTICAL);
                int padding = Math.round(24 * context.getResources().getDisplayMetrics().density);
                box.setPadding(padding, padding / 2, padding, 0);
                if (progress) {
                    ProgressBar bar = indeterminate ? new ProgressBar(context)
                            : new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
                    bar.setIndeterminate(indeterminate);
                    bar.setMax(progressMax);
                    box.addView(bar);
                }
                if (checkBoxPrompt != null) {
                    CheckBox checkBox = new CheckBox(context);
                    checkBox.setText(checkBoxPrompt);
                    checkBox.setChecked(checkBoxChecked);
                    checkBox.setOnCheckedChangeListener(checkBoxListener);
                    box.addView(checkBox);
                }
                dialog.setView(box);
            }
            return dialog;
        }

        /** Builds and shows the dialog. */
        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
