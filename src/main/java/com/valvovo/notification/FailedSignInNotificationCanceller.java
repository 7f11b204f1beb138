/*
 * Removes the notification posted by FailedSignInNotification, using the same tag "FailedSignIn"
 * and id 0 on API 5 and later, or that tag's hash code as the id below that; if only one side
 * changes, the notification stays on screen.
 */
package com.valvovo.notification;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class FailedSignInNotificationCanceller {

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public static void cancel(Context context) {
        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            manager.cancel("FailedSignIn", 0);
        } else {
            manager.cancel("FailedSignIn".hashCode());
        }
    }
}
