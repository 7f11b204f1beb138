/*
 * Shows a sign-in progress bar for the current Wi-Fi network and removes it when asked. show
 * builds a determinate progress notification on the low-importance "SIGNING_IN" channel and posts
 * it under the tag "SigningIn" with id 3, so each call with a new progress value updates the same
 * notification in place. Auto-cancel is off, so the notification stays until cancel is called with
 * the same tag and id, or that tag's hash code below API 5. Tapping it opens MainActivity.
 */
package com.valvovo.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.valvovo.activity.MainActivity;
import com.valvovo.beta.R;

public class SigningInNotification {

    private static String TAG = SigningInNotification.class.getSimpleName();

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public static void cancel(Context context) {
        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            // Id 3 has to match the one notify uses, or this call removes nothing.
            manager.cancel("SigningIn", 3);
        } else {
            manager.cancel("SigningIn".hashCode());
        }
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static void notify(Context context, Notification notification) {
        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            manager.notify("SigningIn", 3, notification);
        } else {
            manager.notify("SigningIn".hashCode(), notification);
        }
    }

    /**
     * progress is measured against a maximum of 100 and also shown as text. For example,
     * 40 gives a bar 40% full and the body "40%". Values outside 0 to 100 are passed on without
     * clamping.
     */
    public static void show(Context context, WifiInfo mWifiInfo, int uniqueIdentifier, int progress) {
        // createChannel checks the API level itself, and repeating it for an existing channel ID
        // does not add a second channel, so calling it on every progress update is harmless.
        createChannel(context);

        Resources resources = context.getResources();
        String bigTextStyleTitle = resources.getString(R.string.signing_in);
        // A null mWifiInfo throws here before anything is posted.
        String contentTitle = resources.getString(R.string.signing_in_to, mWifiInfo.getSSID());
        String summaryText = progress + "%";

        // The false argument to setProgress makes the bar determinate, filled in proportion to
        // progress, instead of the moving indeterminate animation.
        final NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "SIGNING_IN")
                .setColor(context.getResources().getColor(R.color.colorPrimary))
                .setProgress(100, progress, false)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setSmallIcon(R.drawable.ic_stat_signing_in)
                .setContentTitle(contentTitle)
                .setContentText(summaryText)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setSubText(bigTextStyleTitle)
                .setNumber(uniqueIdentifier)
                .setContentIntent(PendingIntent.getActivity(context, 1, new Intent(context,MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(false);


        notify(context,mBuilder.build());
    }


    private static void createChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+
            int importance = NotificationManager.IMPORTANCE_LOW;

            CharSequence name = context.getString(R.string.channel_name_signing_in);
            String description = context.getString(R.string.channel_name_signing_in_desc);

            NotificationChannel mChannel = new NotificationChannel("SIGNING_IN", name, importance);
            mChannel.setDescription(description);
            mChannel.setShowBadge(false);

            // Register the channel with the system
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }
    }
}
