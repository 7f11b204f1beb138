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

public class MaterialDialog extends AlertDialog {

    MaterialDialog(Context context) {
        super(context);
    }

    /** Sets the content text from a string resource. */
    public void a(int contentRes) {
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

        /** Title */
        public Builder a(CharSequence title) {
            this.title = title;
            return this;
        }

        /** Content */
        public Builder b(CharSequence content) {
            this.content = content;
            return this;
        }

        /** Content from a string resource */
        public Builder b(int contentRes) {
            return b(context.getText(contentRes));
        }

        /** Positive button text */
        public Builder c(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        /** Negative button text */
        public Builder d(CharSequence negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        /** Positive button text from a string resource */
        public Builder d(int positiveTextRes) {
            return c(context.getText(positiveTextRes));
        }

        /** Negative button text from a string resource */
        public Builder e(int negativeTextRes) {
            return d(context.getText(negativeTextRes));
        }

        /** Checkbox prompt below the content */
        public Builder a(CharSequence prompt, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
            checkBoxPrompt = prompt;
            checkBoxChecked = checked;
            checkBoxListener = listener;
            return this;
        }

        /** Positive button callback */
        public Builder a(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        /** Negative button callback */
        public Builder b(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        /** Cancelable */
        public Builder a(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Progress bar: indeterminate, or from 0 to max */
        public Builder a(boolean indeterminate, int max) {
            progress = true;
            this.indeterminate = indeterminate;
            progressMax = max;
            return this;
        }

        /** Builds the dialog. */
        public MaterialDialog b() {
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
        public MaterialDialog c() {
            MaterialDialog dialog = b();
            dialog.show();
            return dialog;
        }
    }
}
