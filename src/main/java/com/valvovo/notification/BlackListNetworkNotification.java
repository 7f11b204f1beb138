/*
 * Offers to blacklist the Wi-Fi network the device is connected to, through a notification on the
 * "OTHER" channel. A stored setting decides where a tap goes. When it is on, MainActivity opens
 * with the network serialized to JSON in the intent; when it is off, the sign-in service class
 * from AppHelper is started directly with the same action and extra. Either way, one PendingIntent
 * backs both the body and the action button. Posting and cancelling use the tag "BlackListNetwork"
 * with id 0, or that tag's hash code as the id below API 5.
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
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.valvovo.activity.MainActivity;
import com.valvovo.beta.R;
import com.valvovo.util.AppHelper;

public class BlackListNetworkNotification {

    private static String TAG = "d";

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public static void cancel(Context context) {
        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            manager.cancel("BlackListNetwork", 0);
        } else {
            manager.cancel("BlackListNetwork".hashCode());
        }
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static void notify(Context context, Notification notification) {
        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            manager.notify("BlackListNetwork", 0, notification);
        } else {
            manager.notify("BlackListNetwork".hashCode(), notification);
        }
    }

    /**
     * mWifiInfo must not be null, since its SSID is read for the title and the whole object is
     * serialized into the intent. uniqueIdentifier only sets the displayed number.
     */
    public static void show(Context context, WifiInfo mWifiInfo, int uniqueIdentifier) {

        createChannel(context);

        Resources res = context.getResources();
        String bigTextStyleTitle = res.getString(R.string.blacklist_network);
        // The SSID is formatted into the title template exactly as WifiInfo.getSSID returns it.
        String contentTitle = res.getString(R.string.black_list_network_notification_title_template, mWifiInfo.getSSID());
        String summaryText = res.getString(R.string.black_list_network_notification_placeholder_text_template);

        // The setting is stored as text and defaults to "true". Boolean.parseBoolean accepts only
        // "true" in any letter case, so "TRUE" picks the activity path, while "yes" or "1" picks
        // the service path.
        final boolean isActionShowDialogEnabled = Boolean.parseBoolean(AppHelper.getSetting(context, "SETTING_KEY_SHOW_BLACKLIST_CINFORMATION", "true"));

        PendingIntent pendingIntent = null;

        // Both branches use the same action and extra key, so the activity and the service receive
        // the network in the same form.
        if (isActionShowDialogEnabled) {
            final Intent intent = new Intent(context, MainActivity.class);
            intent.setAction("ACTION_BLACLIST_NETWORK");
            intent.putExtra("EXTRA_WIFI_INFI", AppHelper.toJson(mWifiInfo));
            // FLAG_UPDATE_CURRENT keeps a matching PendingIntent with request code 1 but replaces
            // its extras, so a tap always carries the network from the latest show call.
            pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            final Intent intent = new Intent(context, AppHelper.getSignInServiceClass());
            intent.setAction("ACTION_BLACLIST_NETWORK");
            intent.putExtra("EXTRA_WIFI_INFI", AppHelper.toJson(mWifiInfo));
            // getService starts the service instead of an activity, so no screen opens when
            // confirmation is turned off.
            pendingIntent = PendingIntent.getService(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "OTHER")
                .setColor(context.getResources().getColor(R.color.colorPrimary))
                .setDefaults(Color.WHITE)
                .setSmallIcon(R.drawable.ic_stat_black_list_network)
                .setContentTitle(contentTitle)
                .setContentText(summaryText)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setSubText(bigTextStyleTitle)
                .setNumber(uniqueIdentifier)
                .setContentIntent(pendingIntent)
                .addAction(R.drawable.ic_action_stat_share, res.getString(R.string.blacklist), pendingIntent)
                .setAutoCancel(true);


        Notification notification = mBuilder.build();

        notify(context,notification);
    }


    private static void createChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+
            int importance = NotificationManager.IMPORTANCE_HIGH;

            CharSequence name = context.getString(R.string.other);
            String description = context.getString(R.string.other_desc);

            // The channel is registered at IMPORTANCE_HIGH while the builder asks for
            // PRIORITY_DEFAULT. On API 26 and later the channel importance governs alerting; the
            // builder priority applies only on older releases.
            NotificationChannel mChannel = new NotificationChannel("OTHER", name, importance);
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
