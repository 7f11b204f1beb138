// Stand-in for the support library's NotificationCompat (Builder, BigTextStyle), built on the
// framework Notification.Builder: every setter sets its field there.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public final class NotificationCompat {

    private NotificationCompat() {
    }

    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        /** Colour */
        public Builder e(int color) {
            builder.setColor(color);
            return this;
        }

        public Builder setProgress(int max, int progress, boolean indeterminate) {
            builder.setProgress(max, progress, indeterminate);
            return this;
        }

        /** Defaults (sound, vibration, lights) */
        public Builder c(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }

        /** Small icon */
        public Builder a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** Content title */
        public Builder a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** Content text */
        public Builder b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** Priority */
        public Builder d(int priority) {
            builder.setPriority(priority);
            return this;
        }

        /** Sub text */
        public Builder c(CharSequence subText) {
            builder.setSubText(subText);
            return this;
        }

        /** Number */
        public Builder b(int number) {
            builder.setNumber(number);
            return this;
        }

        /** Content intent */
        public Builder a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Builder setStyle(BigTextStyle style) {
            builder.setStyle(style.style);
            return this;
        }

        public Builder addAction(int icon, CharSequence title, PendingIntent intent) {
            builder.addAction(icon, title, intent);
            return this;
        }

        /** Only alert once */
        public Builder a(boolean onlyAlertOnce) {
            builder.setOnlyAlertOnce(onlyAlertOnce);
            return this;
        }

        /** Auto cancel */
        public Builder b(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /** Builds the notification. */
        public Notification b() {
            return builder.build();
        }
    }

    public static class BigTextStyle {
        private final Notification.BigTextStyle style = new Notification.BigTextStyle();

        /** Big text */
        public BigTextStyle b(CharSequence bigText) {
            style.bigText(bigText);
            return this;
        }

        /** Big content title */
        public BigTextStyle a(CharSequence title) {
            style.setBigContentTitle(title);
            return this;
        }
    }
}
