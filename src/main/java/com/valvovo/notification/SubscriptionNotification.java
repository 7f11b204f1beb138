/*
 * Prompts the user to choose a subscription; the body tap and the "choose" action both open
 * SubscriptionVerificationActivity. It posts on the same "Very Important" channel as
 * AddNetworkNotification, registering it with the same resources on API 26 and later, and asks for
 * maximum builder priority. Posting and cancelling use the tag "subscribe" with id 0, or that
 * tag's hash code as the id below API 5. Because that tag differs from AddNetworkNotification's
 * "SignIn", both notifications can be on screen at once.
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

import com.valvovo.activity.SubscriptionVerificationActivity;
import com.valvovo.beta.R;

public class SubscriptionNotification {

    private static String TAG = "j";

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public static void cancel(Context context) {
        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            // The tag and id here must match notify, or the shown notification is left in place.
            manager.cancel("subscribe", 0);
        } else {
            manager.cancel("subscribe".hashCode());
        }
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static void notify(Context context, Notification notification) {
        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            manager.notify("subscribe", 0, notification);
        } else {
            manager.notify("subscribe".hashCode(), notification);
        }
    }

    /**
     * Repeated calls replace the notification already shown, since the tag and id never change;
     * uniqueIdentifier only sets the displayed number.
     */
    public static void show(Context context, int uniqueIdentifier) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(context);
        }

        Resources res = context.getResources();
        String bigTextStyleTitle = res.getString(R.string.choose_subscription);
        String contentTitle = res.getString(R.string.choose_subscription_to_start);
        String summaryText = res.getString(R.string.choose_subscription_to_start_desc);

        Intent notificationIntent = new Intent(context, SubscriptionVerificationActivity.class);
        // Request code 2 for the body and 1 for the action keep two distinct PendingIntents over
        // the same Intent. FLAG_CANCEL_CURRENT cancels any earlier one with the same code and an
        // equal Intent before creating a new one.
        PendingIntent abortPendingIntent = PendingIntent.getActivity(context,2,notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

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
                .setContentIntent(abortPendingIntent)
                .addAction(R.mipmap.ic_add_box_white_36dp, res.getString(R.string.choose), PendingIntent.getActivity(context, 1, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT))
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

            // Same ID and resources as AddNetworkNotification's channel, so whichever class
            // registers first, the channel is identical and no duplicate is made.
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
