// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (not served here): a plain service
// whose onMessageReceived the push service, or a test standing in for it, calls.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
