// Stand-in for the styled-toast library, built on android.widget.Toast: plain, notice, warning and
// success toasts, each on its own background colour with white text.
package widget.toast.styled;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import android.widget.Toast;

public final class StyledToast {

    private StyledToast() {
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return make(context, text, duration, 0xFF424242);
    }

    public static Toast makeNotice(Context context, CharSequence text, int duration) {
        return make(context, text, duration, 0xFF1565C0);
    }

    public static Toast makeWarning(Context context, CharSequence text, int duration) {
        return make(context, text, duration, 0xFFC62828);
    }

    public static Toast makeSuccess(Context context, CharSequence text, int duration) {
        return make(context, text, duration, 0xFF2E7D32);
    }

    private static Toast make(Context context, CharSequence text, int duration, int colour) {
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(colour);
        background.setCornerRadius(24 * density);
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(15);
        view.setBackground(background);
        view.setPadding(Math.round(16 * density), Math.round(10 * density),
                Math.round(16 * density), Math.round(10 * density));
        // makeText keeps the text on the toast itself; the styled view replaces the plain one.
        Toast toast = Toast.makeText(context, text, duration);
        toast.setView(view);
        return toast;
    }
}
