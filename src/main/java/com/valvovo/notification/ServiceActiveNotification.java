/*
 * Builds, but does not post, a notification saying the service is active; tapping it opens
 * MainActivity. On API 26 and later build first registers the low-importance "Service Active"
 * channel, so the channel ID named by the builder exists. The caller receives the Notification and
 * decides how to display it.
 */
package com.valvovo.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.valvovo.activity.MainActivity;
import com.valvovo.beta.R;

public class ServiceActiveNotification {

    private static void createChannel(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Create the NotificationChannel, but only on API 26+
            int importance = NotificationManager.IMPORTANCE_LOW;
            // The channel name and description are literal English strings, not resources, so
            // system settings show them untranslated whatever the device language.
            CharSequence name = "Service Active";
            String description = "Notifies when service is active";
            NotificationChannel notificationChannel = new NotificationChannel("Service Active", name, importance);
            notificationChannel.setDescription(description);
            notificationChannel.setShowBadge(false);

            // Register the channel with the system
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    /**
     * No tag, id or number is set here, because posting is left to the caller. Auto-cancel is off,
     * so tapping the notification does not dismiss it.
     */
    public static Notification build(Context context, String notificationTickerText, int notificationReplacementIdentity) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(context);
        }

        Resources res = context.getResources();
        String bigTextStyleTitle = res.getString(R.string.app_on_set);
        String contentTitle = res.getString(R.string.app_on_set);
        String summaryText = res.getString(R.string.app_ready_desc);

        // The PendingIntent below uses request code 1 with FLAG_UPDATE_CURRENT, so an existing
        // matching one is reused rather than replaced.
        Intent intent = new Intent(context, MainActivity.class);

        // DEFAULT_LIGHTS asks for the default light only, with no default sound or vibration, on
        // releases before API 26; from API 26 the low-importance channel controls alerting.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "Service Active")
                .setColor(context.getResources().getColor(R.color.colorPrimary))
                .setOnlyAlertOnce(true)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setSmallIcon(R.drawable.ic_stat_service_running)
                .setContentTitle(contentTitle)
                .setContentText(summaryText)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setSubText(bigTextStyleTitle)
                .setContentIntent(PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(false);


        return mBuilder.build();
    }
}
