/*
 * Posts and removes the one notification that says the internet check ended in an error. show
 * registers the channel, builds the notification from the caller's title and two string resources,
 * and passes it to notify. notify posts it under tag "UnknownState" and id 4, or under the tag's
 * hash code below API 5, and cancel removes it by the same key. Posting again replaces the shown
 * notification instead of adding one, and a tap opens MainActivity and dismisses it.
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

/**
 * Shown when the internet check fails with an error, so the service cannot tell whether the
 * network needs a sign-in.
 */
public class UnknownStateNotification {

    private static String TAG = UnknownStateNotification.class.getSimpleName();

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public static void cancel(Context context) {
        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The tag and id must match those in notify, or the notification stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            // From API 5 the key is the pair of tag and id, so id 4 here cannot clash with a
            // notification that uses another tag.
            manager.cancel("UnknownState", 4);
        } else {
            // String.hashCode is fixed for a given string, so this id always equals the one notify
            // uses on the same branch.
            manager.cancel("UnknownState".hashCode());
        }
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static void notify(Context context, Notification notification) {
        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            manager.notify("UnknownState", 4, notification);
        } else {
            manager.notify("UnknownState".hashCode(), notification);
        }
    }

    /**
     * title becomes the content title; the body comes from resources.
     */
    public static void show(Context context, String title, int uniqueIdentifier) {
        // On API 26+ a notification whose channel does not exist is not shown, so the channel is
        // created first on every call; creating an existing channel again keeps the user's
        // settings.
        createChannel(context);

        Resources res = context.getResources();
        String bigTextStyleTitle = res.getString(R.string.unknown_state_notification_big_title);
        // summaryText serves as both the collapsed text and the expanded BigTextStyle body, and
        // bigTextStyleTitle becomes the subtext.
        String contentTitle = title;
        String summaryText = res.getString(R.string.unknown_state_notification_text);

        // WifiNotActiveNotification builds an equal intent with the same request code 1, so both
        // notifications share one PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras (none
        // here) on each call.
        PendingIntent pIntent = PendingIntent.getActivity(context, 1, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

        // The "Sign-In Errors" channel is FailedSignInNotification's: same name, description and importance.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "Sign-In Errors")
                .setColor(context.getResources().getColor(R.color.colorPrimary))
                .setOnlyAlertOnce(true)
                .setDefaults(Color.WHITE)
                .setSmallIcon(R.drawable.ic_stat_unknown_state)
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


        // Because of setOnlyAlertOnce, reposting while the notification is still showing updates
        // it without sound or vibration.
        Notification notification = mBuilder.build();

        notify(context,notification);
    }

    /**
     * Below API 26 there are no channels and nothing happens.
     */
    private static void createChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            CharSequence name = context.getString(R.string.channel_name_sign_in_errors);
            String description = context.getString(R.string.channel_name_sign_in_errors_description);

            NotificationChannel mChannel = new NotificationChannel("Sign-In Errors", name, importance);
            mChannel.setDescription(description);
            mChannel.setShowBadge(false);

            // Register the channel with the system
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            // If the manager is null the channel is not created, and on API 26+ the notification
            // then does not appear.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }
    }
}
