/*
 * Sends NotificationService a push whose "alert" entry holds the text and checks both outcomes.
 * With a screen resumed, the text appears in a dialog and a sound starts. With the screen paused,
 * a notification is posted instead, and resuming shows the stored text once and then clears it.
 */
package com.oblafen.oem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.RingtoneManager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /**
     * A fresh service is created for each message and given a RemoteMessage whose data map holds
     * only the alert key.
     */
    private static void receive(String alert) {
        Robolectric.buildService(NotificationService.class).create().get()
                .onMessageReceived(new RemoteMessage(Collections.singletonMap("alert", alert)));
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void visibleScreenShowsMessageAndPlaysSound() {
        // Gives the default notification sound a 100 ms duration and no preparation delay, since
        // ShadowMediaPlayer needs media info for any data source it is handed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MyApplication.context,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(100, 0));
        ((AudioManager) MyApplication.context.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects each media player created, so the test can check the state of the first one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Robolectric.buildActivity(QrCodeActivity.class).setup();

        receive("Door open");

        assertEquals("Door open", dialogMessage());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void hiddenAppPostsNotificationAndNextScreenShowsMessageOnce() {
        // setup() followed by pause() leaves the screen created but not visible, which is the
        // background case.
        ActivityController<QrCodeActivity> screen = Robolectric.buildActivity(QrCodeActivity.class).setup().pause();

        receive("Door open");

        NotificationManager manager = (NotificationManager) MyApplication.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service is expected to post this notification under id 1.
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("Door open", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MyApplication.context.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("notifications", notification.getChannelId());
        assertEquals(WebViewActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue("Android 12 needs a mutability flag", shadowOf(notification.contentIntent).isImmutable());

        // Resuming runs CustomActivity.onResume, which shows the stored message and clears it, so
        // getBackgroundMessage returns null afterwards.
        screen.resume();
        assertEquals("Door open", dialogMessage());
        assertNull(MyApplication.getBackgroundMessage());
    }
}
