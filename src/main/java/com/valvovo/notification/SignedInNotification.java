/*
 * Posts and cancels the notification that reports a completed sign-in. show makes sure the channel
 * exists, builds a notification whose title includes the network's SSID and which opens
 * MainActivity when tapped, and posts it with tag "SignedIn" and id 5. cancel removes the same tag
 * and id pair. Because tag and id are fixed, each show replaces the previous notification rather
 * than adding another.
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

import com.valvovo.activity.MainActivity;
import com.valvovo.beta.R;
import com.valvovo.model.SavedNetwork;

/**
 * Tells the user the service signed in to the saved network and the internet is available.
 */
public class SignedInNotification {

    private static String TAG = SignedInNotification.class.getSimpleName();

    /**
     * Below API 5 the tagged calls do not exist, so both cancel and notify fall back to the tag's
     * hashCode as a plain id. Both branches use the same value, so cancel still matches what
     * notify posted.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public static void cancel(Context context) {
        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The tag and id must match those in notify, or the notification stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            manager.cancel("SignedIn", 5);
        } else {
            manager.cancel("SignedIn".hashCode());
        }
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static void notify(Context context, Notification notification) {
        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            manager.notify("SignedIn", 5, notification);
        } else {
            manager.notify("SignedIn".hashCode(), notification);
        }
    }

    /**
     * savedNetwork must not be null: its SSID goes into the title.
     */
    public static void show(Context context, SavedNetwork savedNetwork, int uniqueIdentifier) {
        // This runs on every show. Creating a channel whose id already exists does not make a
        // duplicate; at most it updates the name and description.
        createChannel(context);

        Resources res = context.getResources();
        String bigTextStyleTitle = res.getString(R.string.signed_in_notification_big_title);
        String contentTitle = res.getString(R.string.signed_in_notification_title_template, savedNetwork.getSsid());
        String summaryText = res.getString(R.string.signed_in_notification_text);

        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent for MainActivity across
        // calls instead of creating a new one each time.
        PendingIntent pIntent = PendingIntent.getActivity(context, 1, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

        // The "SIGNING_IN" channel is SigningInNotification's: same name, description and importance.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "SIGNING_IN")
                .setColor(context.getResources().getColor(R.color.colorPrimary))
                .setOnlyAlertOnce(true)
                .setDefaults(Color.WHITE)
                .setSmallIcon(R.drawable.ic_stat_signed_in)
                .setContentTitle(contentTitle)
                .setContentText(summaryText)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setSubText(bigTextStyleTitle)
                .setNumber(uniqueIdentifier)
                .setContentIntent(pIntent)
                .setStyle(new NotificationCompat.BigTextStyle()
                .bigText(summaryText)
                .setBigContentTitle(contentTitle)
                )
                .setAutoCancel(true);


        // setOnlyAlertOnce keeps a reposted notification with the same tag and id from alerting
        // again. setAutoCancel removes the notification when tapped, and setNumber attaches
        // uniqueIdentifier as its count where the launcher shows one.
        Notification notification = mBuilder.build();

        notify(context,notification);
    }

    /**
     * Below API 26 there are no channels and the builder's channel id is ignored, so the priority
     * set on the builder decides how the notification is shown. On API 26 and later, the channel's
     * IMPORTANCE_LOW decides instead.
     */
    private static void createChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+
            int importance = NotificationManager.IMPORTANCE_LOW;

            CharSequence name = context.getString(R.string.channel_name_signing_in);
            String description = context.getString(R.string.channel_name_signing_in_desc);

            NotificationChannel mChannel = new NotificationChannel("SIGNING_IN", name, importance);
            mChannel.setDescription(description);
            // Turns off the launcher-icon badge for every notification posted on this channel.
            mChannel.setShowBadge(false);

            // Register the channel with the system
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            // getSystemService may return null, so the channel is registered only when a manager
            // is returned.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }
    }
}
