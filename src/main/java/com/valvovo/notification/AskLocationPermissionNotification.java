/*
 * Shows and removes a notification telling the user the app lacks location permission. The body
 * tap and the "grant permission" action both open this app's details page in system settings. All
 * text comes from string resources, so show takes no message. Posting and cancelling use the tag
 * "AskLocationPermission" with id 0, or that tag's hash code as the id below API 5. The different
 * tag keeps it apart from AskLocationNotification even though both post to the "PERMISSIONS"
 * channel.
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
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.valvovo.beta.R;

public class AskLocationPermissionNotification {

    private static String TAG = "c";

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public static void cancel(Context context) {
        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            manager.cancel("AskLocationPermission", 0);
        } else {
            manager.cancel("AskLocationPermission".hashCode());
        }
    }

    public static void show(Context context, int uniqueIdentifier) {
        createChannel(context);

        Resources res = context.getResources();
        // The same missing-permission string serves as sub-text, collapsed title and expanded
        // title.
        String bigTextStyleTitle = res.getString(R.string.missing_permission);
        String contentTitle = res.getString(R.string.missing_permission);
        String summaryText = res.getString(R.string.loc_perm_det);

        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package" scheme URI carrying this app's package name makes the settings screen open
        // on this app's page rather than on a list of apps.
        intent.setData(Uri.fromParts("package",context.getPackageName(), null));

        // One PendingIntent serves body and action. FLAG_CANCEL_CURRENT cancels any earlier
        // PendingIntent with request code 1 and an equal Intent before creating this one.
        PendingIntent pIntent = PendingIntent.getActivity(context,1,intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // The expanded big-text view shows the full permission explanation, which the single-line
        // collapsed view may cut short.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "PERMISSIONS")
                .setColor(context.getResources().getColor(R.color.colorPrimary))
                .setOnlyAlertOnce(true)
                .setDefaults(Color.WHITE)
                .setSmallIcon(R.drawable.ic_stat_ask_location)
                .setContentTitle(contentTitle)
                .setContentText(summaryText)
                .setPriority(Notification.PRIORITY_HIGH)
                .setSubText(bigTextStyleTitle)
                .setNumber(uniqueIdentifier)
                .setContentIntent(pIntent)
                .setStyle(new NotificationCompat.BigTextStyle()
                .bigText(summaryText)
                .setBigContentTitle(contentTitle)
                )
                .addAction(R.mipmap.ic_location_on_white_36dp, res.getString(R.string.grant_permission), pIntent)
                .setAutoCancel(true);


        Notification notification = mBuilder.build();

        notify(context,notification);
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static void notify(Context context, Notification notification) {
        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            manager.notify("AskLocationPermission", 0, notification);
        } else {
            manager.notify("AskLocationPermission".hashCode(), notification);
        }
    }

    private static void createChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+
            int importance = NotificationManager.IMPORTANCE_HIGH;

            CharSequence name = context.getString(R.string.permissions);
            String description = context.getString(R.string.permissions_desc);

            // Matches AskLocationNotification's channel in ID, name and description, so the
            // channel looks the same whichever class registers it first.
            NotificationChannel mChannel = new NotificationChannel("PERMISSIONS", name, importance);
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
