/*
 * Turns an incoming push broadcast into a system notification that opens MainActivity with the
 * pushed URL. Missing extras fall back to defaults: the flavor name for the title, "No Message!"
 * for the text and an empty URL.
 */
package com.application.yongbao.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.application.yongbao.BuildConfig;
import com.application.yongbao.MainActivity;

import me.pushy.sdk.Pushy;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String notificationTitle = BuildConfig.FLAVOR;
        if (intent.getStringExtra("title") != null) {
            notificationTitle = intent.getStringExtra("title");
        }

        String notificationText = "No Message!";
        if (intent.getStringExtra("message") != null) {
            notificationText = intent.getStringExtra("message");
        }

        String notificationUrl = "";
        if (intent.getStringExtra("url") != null) {
            notificationUrl = intent.getStringExtra("url");
        }

        Intent mainIntent = new Intent(context, MainActivity.class);
        // A broadcast receiver has no activity task, so NEW_TASK is needed to start one.
        // CLEAR_TASK drops any existing task, so MainActivity starts fresh with the new extra.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mainIntent.putExtra("notificationUrl", notificationUrl);

        // Picks the launcher icon by flavor; for the "bgw" build this resolves to
        // "ic_launcher_bgw".
        String iconName = "agila".equals(BuildConfig.FLAVOR) ? "ic_launcher_ab" : "cambo7".equals(BuildConfig.FLAVOR) ? "ic_launcher_ca" : "ic_launcher_bgw";

        // Create a PendingIntent to be triggered when the notification is clicked
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationUrl.hashCode(), mainIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Build the notification
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, BuildConfig.APPLICATION_ID)
                .setAutoCancel(true).setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setSmallIcon(context.getResources().getIdentifier(iconName, "mipmap", BuildConfig.APPLICATION_ID))
                .setContentTitle(notificationTitle)
                .setContentText(notificationText)
                .setContentIntent(pendingIntent);

        Pushy.setNotificationChannel(notificationBuilder, context);     // Android 8.0 and later, notifications need to be displayed in a channel

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // IDs fall in 0 to 99999, so each push usually gets its own notification; two pushes that
        // draw the same ID replace one another.
        notificationManager.notify((int) (Math.random() * 100000), notificationBuilder.build());        // Random notification ID
    }
}
