/*
 * Tells the user that sign-in to a saved network has failed repeatedly, and offers two actions
 * aimed at the sign-in service class from AppHelper. One sends a retry action; the other sends a
 * remove action that carries the SavedNetwork as JSON. Tapping the body opens a fixed web page
 * through ACTION_VIEW. The notification is posted and cancelled under the tag "MaxFailedSignIn"
 * with id 7, or that tag's hash code as the id below API 5, so repeated show calls replace it. It
 * goes to the "Sign-in Errors" channel, registered here at default importance.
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
import android.support.v4.app.NotificationCompat;

import com.valvovo.activity.AddNetworkActivity;
import com.valvovo.beta.R;
import com.valvovo.model.SavedNetwork;
import com.valvovo.util.AppHelper;

public class MaxFailedSignInNotification {

    private static String TAG = "g";

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public static void cancel(final Context context) {
        final NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            // Id 7 must equal the one notify uses, because the tag and id together identify the
            // notification.
            manager.cancel("MaxFailedSignIn", 7);
        } else {
            manager.cancel("MaxFailedSignIn".hashCode());
        }
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static void notify(final Context context, final Notification notification) {
        final NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            manager.notify("MaxFailedSignIn", 7, notification);
        } else {
            manager.notify("MaxFailedSignIn".hashCode(), notification);
        }
    }

    /**
     * notificationReplacementIdentity only sets the displayed number; the slot the notification
     * occupies is fixed by the tag and id.
     */
    public static void show(final Context context, final SavedNetwork savedNetwork, final int notificationReplacementIdentity) {

        createChannel(context);

        final Resources resources = context.getResources();
        final String bigTextStyleTitle = resources.getString(R.string.failed_signin);
        // The saved network's SSID fills the title template, so a null savedNetwork throws before
        // anything is posted.
        final String contentTitle = resources.getString(R.string.max_failed_sign_in_notification_title_template, savedNetwork.getSsid());
        // The body template is filled with the literal string "2", not with a value taken from the
        // network.
        final String summaryText = resources.getString(R.string.max_failed_sign_in_notification_placeholder_text_template, "2");

        final Intent failedSignInRemoverIntent = new Intent(context, AppHelper.getSignInServiceClass());
        failedSignInRemoverIntent.setAction("ACTION_REMOVE_NETWORK");
        // Only the remove intent carries the network, as JSON under "parsed_network", so the
        // service can tell which saved network to drop.
        failedSignInRemoverIntent.putExtra("parsed_network", AppHelper.toJson(savedNetwork));

        final Intent failedSignInRetryIntent = new Intent(context,AppHelper.getSignInServiceClass());
        // The retry intent carries only its action, with no extras.
        failedSignInRetryIntent.setAction("ACTION_RESET_SESSIONB");

        final Intent addNetworkIntent = new Intent(context, AddNetworkActivity.class);

        // Both actions call getService with request code 1, but their Intents differ in action, so
        // the system keeps them as separate PendingIntents. FLAG_UPDATE_CURRENT refreshes the
        // remove intent's JSON on each show.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "Sign-in Errors")
                .setColor(context.getResources().getColor(R.color.colorPrimary))
                .setOnlyAlertOnce(true)
                .setDefaults(Color.WHITE)
                .setSmallIcon(R.drawable.ic_stat_max_failed_sign_in)
                .setContentTitle(contentTitle)
                .setContentText(summaryText)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setSubText(bigTextStyleTitle)
                .setNumber(notificationReplacementIdentity)
                .setContentIntent(PendingIntent.getActivity(context, 1, new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com")), PendingIntent.FLAG_UPDATE_CURRENT))
                .setStyle(new NotificationCompat.BigTextStyle()
                .bigText(summaryText)
                .setBigContentTitle(contentTitle)
                )
                .addAction(R.drawable.ic_action_stat_share, resources.getString(R.string.action_retry), PendingIntent.getService(context, 1, failedSignInRetryIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                .addAction(R.drawable.ic_action_stat_reply, resources.getString(R.string.remove_network), PendingIntent.getService(context, 1, failedSignInRemoverIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true);


        final Notification notification = mBuilder.build();

        MaxFailedSignInNotification.notify(context,notification);
    }

    private static void createChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            CharSequence name = context.getString(R.string.channel_name_sign_in_errors);
            String description = context.getString(R.string.channel_name_sign_in_errors_description);

            // This exact ID must match the one the builder names in show; a channel ID differing
            // only in letter case would be a separate channel.
            NotificationChannel mChannel = new NotificationChannel("Sign-in Errors", name, importance);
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
