/*
 * Posts a sign-in failure notification built entirely from string resources. Its body tap and its
 * single action both open, through ACTION_VIEW, a store details URL formed from this app's package
 * name. It is posted under the tag "FailedSignIn" with id 0, or that tag's hash code as the id
 * below API 5. FailedSignInNotificationCanceller removes it using the same pair. createChannel
 * registers the "Sign-In Errors" channel at default importance before each post on API 26 and
 * later.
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

import com.valvovo.beta.R;

public class FailedSignInNotification {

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
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }
    }

    /**
     * Every call replaces the notification already shown, because the tag and id are fixed;
     * uniqueIdentifier only sets the displayed number.
     */
    public static void show(Context context, int uniqueIdentifier) {
        createChannel(context);

        Resources res = context.getResources();
        String bigTextStyleTitle = res.getString(R.string.expired);
        String contentTitle = res.getString(R.string.exp_title);
        String summaryText = res.getString(R.string.exp_title_desc);

        final String appPackageName = context.getPackageName();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Appending the running package's name to the fixed details address means the link always
        // targets whichever package runs this code.
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));

        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent with request code 1; the same object
        // backs both the body and the update action.
        PendingIntent pIntent = PendingIntent.getActivity(context,1,intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "Sign-In Errors")
                .setColor(context.getResources().getColor(R.color.colorPrimary))
                .setDefaults(Color.WHITE)
                .setSmallIcon(R.drawable.ic_stat_failed_sign_in)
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
                .addAction(R.drawable.ic_action_stat_share, res.getString(R.string.update), pIntent)
                .setAutoCancel(true);


        Notification notification = mBuilder.build();

        notify(context,notification);
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static void notify(Context context, Notification notification) {
        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            manager.notify("FailedSignIn", 0, notification);
        } else {
            manager.notify("FailedSignIn".hashCode(), notification);
        }
    }
}
