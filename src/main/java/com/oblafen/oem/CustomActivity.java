/*
 * Base for screens that show pushed messages. While resumed, it marks the app visible and
 * registers itself with MyApplication as the message handler, and it shows each message in an OK
 * dialog built on the UI thread. On resume it also shows, once, any message stored while no screen
 * was visible.
 */
package com.oblafen.oem;

import android.app.Activity;
import android.app.AlertDialog;

public class CustomActivity extends Activity implements NewMessageHandler {

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.setActivityVisible(true);
        MyApplication.setNewMessageHandler(this);

        // Show the message that came while no screen was visible, once
        String message = MyApplication.getBackgroundMessage();
        if (message != null) {
            // The stored message is cleared before it is shown, so a later resume does not show it
            // again.
            MyApplication.cleanBackgroundMessage();
            onMessage(message);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.setActivityVisible(false);
    }

    @Override
    public void onMessage(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(CustomActivity.this)
                        .setTitle(R.string.app_name)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }
}
