/*
 * Receives Firebase data messages and delivers their "alert" value either inside the app or as a
 * system notification. When MyApplication reports a visible activity, the alert goes to the
 * registered message handler and the default notification sound plays. Otherwise the alert is
 * saved under "message" in shared preferences, where MyApplication.getBackgroundMessage can read
 * it later, and a notification is posted that opens WebViewActivity. It relies on
 * MyApplication.context, which the application's onCreate sets before any service is created.
 */
package com.oblafen.oem;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class NotificationService extends FirebaseMessagingService {

    /**
     * Opened in onCreate, which runs before any message is delivered to this service.
     */
    public static SharedPreferences savedValues;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Map<String, String> data = remoteMessage.getData();

        String alert = data.get("alert");

        if (MyApplication.isActivityVisible()) {
            MyApplication.sendNewMessage(alert);

            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(MyApplication.context, notification);
            r.play();
        } else {
            // Keep the message so the activity can show it when opened
            SharedPreferences.Editor e = savedValues.edit();
            // Overwrites any earlier unread alert, so only the latest one is kept.
            e.putString("message", alert);
            e.commit();


            Intent intent = new Intent(Intent.ACTION_MAIN);
            // The package comes from the build's application id, which differs from the Java
            // package, while the class name stays fully qualified.
            ComponentName cn = ComponentName.unflattenFromString(BuildConfig.APPLICATION_ID + "/com.oblafen.oem.WebViewActivity");

            System.out.println("## Component: " + BuildConfig.APPLICATION_ID + "/" +  BuildConfig.APPLICATION_ID + ".WebViewActivity");
            intent.setComponent(cn);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Needed to start an activity from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


            NotificationManager notificationManager = (NotificationManager)MyApplication.context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Request code 0 with the same intent each time, so the same pending intent is reused
            // for every notification.
            PendingIntent contentIntent = PendingIntent.getActivity(MyApplication.context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

            // The vibration pattern {0, 250, 250, 250} means no delay, buzz 250 ms, pause 250 ms,
            // buzz 250 ms; auto-cancel removes the notification once it is tapped.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(MyApplication.context, alert)
                    .setSmallIcon(R.mipmap.notification_warning)
                    .setContentTitle(MyApplication.context.getResources().getString(R.string.app_name))
                    .setLargeIcon(BitmapFactory.decodeResource(MyApplication.context.getResources(), R.mipmap.ic_launcher))
                    .setContentIntent(contentIntent)
                    .setContentText(alert)
                    .setVibrate(new long[] {0,  250, 250, 250})
                    .setAutoCancel(true);

            // Versions of Android prior to "O" don't need channels
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists keeps the user's settings for it, so
                // doing this on every message does not reset them.
                NotificationChannel myChannel = new NotificationChannel("notifications", "Notifications", NotificationManager.IMPORTANCE_DEFAULT);
                myChannel.enableVibration(true);
                notificationManager.createNotificationChannel(myChannel);
                notificationBuilder.setChannelId("notifications");
            }
            // The fixed id 1 makes each new notification replace the previous one.
            notificationManager.notify(1, notificationBuilder.build());
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();

        String preferencesName = getString(R.string.preferences);
        getSharedPreferences(preferencesName, Context.MODE_PRIVATE);

        savedValues = getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS);
    }
}
