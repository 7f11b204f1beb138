/*
 * Shows and removes a notification asking the user to turn on location, with a caller-supplied
 * message as its body. Tapping the body or pressing the action opens the system location settings
 * screen, and both use the same PendingIntent. notify and cancel share the tag "AskLocation" with
 * id 0, or that tag's hash code as the id before API 5, so each show replaces the previous
 * notification and cancel removes it. The notification goes to the "PERMISSIONS" channel, which
 * createChannel registers only on API 26 and later.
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
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.valvovo.beta.R;

public class AskLocationNotification {

    private static String TAG = "b";

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public static void cancel(Context context) {
        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            manager.cancel("AskLocation", 0);
        } else {
            manager.cancel("AskLocation".hashCode());
        }
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static void notify(Context context, Notification notification) {
        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            manager.notify("AskLocation", 0, notification);
        } else {
            manager.notify("AskLocation".hashCode(), notification);
        }
    }

    /**
     * message becomes the body text, both in the collapsed view and in the expanded big-text view.
     */
    public static void show(Context context, String message, int uniqueIdentifier) {

        // No version check is needed here because createChannel does its own, and repeating it for
        // an existing channel ID does not create a duplicate.
        createChannel(context);

        Resources res = context.getResources();
        String bigTextStyleTitle = res.getString(R.string.enable_location);
        String contentTitle = res.getString(R.string.ask_location_notification_title);
        String summaryText = message;

        // One PendingIntent backs both the content tap and the action button. FLAG_CANCEL_CURRENT
        // cancels an earlier PendingIntent with request code 1 and an equal Intent, so a
        // previously shown copy of it stops working.
        PendingIntent pIntent = PendingIntent.getActivity(context,1,new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_CANCEL_CURRENT);

        // BigTextStyle repeats the message so a long text can be read in full when expanded, while
        // the collapsed view shows it as content text. setAutoCancel dismisses the notification on
        // a body tap; pressing the action does not dismiss it by itself.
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
                .addAction(R.drawable.ic_action_stat_share, res.getString(R.string.enable_location), pIntent)
                .setAutoCancel(true);


        Notification notification = mBuilder.build();

        notify(context,notification);
    }

    private static void createChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+
            int importance = NotificationManager.IMPORTANCE_HIGH;

            CharSequence name = context.getString(R.string.permissions);
            String description = context.getString(R.string.permissions_desc);

            // Same ID, name and description as the channel AskLocationPermissionNotification
            // registers, so whichever class runs first, the channel comes out the same.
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
