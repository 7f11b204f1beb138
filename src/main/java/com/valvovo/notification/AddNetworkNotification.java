/*
 * Posts and removes one notification that invites the user to add the network named by an SSID.
 * Tapping the body or its single action opens AddNetworkActivity. show builds the notification and
 * hands it to notify. notify and cancel both address it by the fixed tag "SignIn" with id 0 on API
 * 5 and later, or by that tag's hash code as the id on older releases, so the two must stay in
 * step for cancel to find what notify posted. On API 26 and later show first registers the "Very
 * Important" channel, because the builder posts to that channel ID.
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
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.valvovo.activity.AddNetworkActivity;
import com.valvovo.beta.R;

public class AddNetworkNotification {

    private static String TAG = "a";

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public static void cancel(Context context) {
        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            manager.cancel("SignIn", 0);
        } else {
            manager.cancel("SignIn".hashCode());
        }
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static void notify(Context context, Notification notification) {
        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            manager.notify("SignIn", 0, notification);
        } else {
            manager.notify("SignIn".hashCode(), notification);
        }
    }

    /**
     * Calling show again replaces the notification already shown rather than adding a second one,
     * because the tag and id never change; uniqueIdentifier only sets the number displayed on it.
     */
    public static void show(Context context, String ssid, int uniqueIdentifier) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(context);
        }

        Resources res = context.getResources();
        String bigTextStyleTitle = res.getString(R.string.add_network);
        // For ssid "Cafe" the title is the add string, then two spaces, then "Cafe"; the SSID is
        // used exactly as passed.
        String contentTitle = res.getString(R.string.add) + "  " + ssid;
        String summaryText = res.getString(R.string.add_network_desc);

        Intent notificationIntent = new Intent(context, AddNetworkActivity.class);
        // Request code 2 here and 1 for the action keep the body and action PendingIntents
        // separate even though both wrap the same Intent. FLAG_CANCEL_CURRENT cancels any earlier
        // PendingIntent with the same code and an equal Intent, then creates a fresh one.
        PendingIntent contentPendingIntent = PendingIntent.getActivity(context,2,notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "Very Important")
                .setColor(context.getResources().getColor(R.color.colorPrimary))
                .setOnlyAlertOnce(true)
                .setDefaults(Color.WHITE)
                .setSmallIcon(R.drawable.ic_stat_sign_in)
                .setContentTitle(contentTitle)
                .setContentText(summaryText)
                .setPriority(Notification.PRIORITY_MAX)
                .setSubText(bigTextStyleTitle)
                .setNumber(uniqueIdentifier)
                .setContentIntent(contentPendingIntent)
                .addAction(R.mipmap.ic_add_box_white_36dp, res.getString(R.string.add_network), PendingIntent.getActivity(context, 1, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT))
                .setAutoCancel(true);


        Notification notification = mBuilder.build();

        notify(context,notification);
    }


    private static void createChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+
            int importance = NotificationManager.IMPORTANCE_HIGH;

            CharSequence name = context.getString(R.string.channel_name_very_important);
            String description = context.getString(R.string.channel_desc_very_important);

            // This ID must match the one given to the builder in show. Registering an ID that
            // already exists does not add a second channel, so calling this on every show is
            // harmless.
            NotificationChannel mChannel = new NotificationChannel("Very Important", name, importance);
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
