// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), which is not served here.
// The push service itself is not rebuilt: the token is made on this device, one for the whole process.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseMessaging {

    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private static final String token = UUID.randomUUID().toString();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<String> getToken() {
        return new Task<String>(token, null);
    }
}
