/*
 * Holds process-wide state that the app's activities and its messaging service share: a
 * connectivity manager and application context captured at startup, a language code, the FCM
 * registration token, and whether an activity is visible. At startup it asks for the token
 * asynchronously and picks the language code from the device locale. Every helper here that reads
 * context or cm works only after onCreate has run. Handlers registered through the setters receive
 * new alerts and tokens as they arrive, and the background-message helpers read and clear what
 * NotificationService stored while no activity was shown.
 */
package com.oblafen.oem;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Locale;

public class MyApplication extends MultiDexApplication {

    /**
     * Captured in onCreate and used by isOnline; it stays null until then.
     */
    public static ConnectivityManager cm;
    public static Context context;
    /**
     * Defaults to "en" and is changed only for Portuguese or Spanish locales; the QR activities
     * append it as the locale query parameter.
     */
    public static String languageCode = "en";


    @Override
    public void onCreate() {
        super.onCreate();


        try {

            // The token arrives later on the listener; a failed task only logs, so deviceId stays
            // null.
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            if (!task.isSuccessful()) {
                                Log.w("ContentValues", "Fetching FCM registration token failed", task.getException());
                                return;
                            }

                            // Get new FCM registration token
                            String token = task.getResult();

                            System.out.println("# DeviceToken: " + token);
                            // Stores the token and pushes it to any handler registered at that
                            // moment.
                            setDeviceId(token);
                        }
                    });

        } catch (Exception e) {
            System.out.println("# Provably FCM is not configured for this APP");
        }


        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        context = getApplicationContext();

        // Builds "lang_COUNTRY", or just "lang" when the locale has no country, e.g. "pt_BR" or
        // "pt".
        String languageToLoad  = Locale.getDefault().getLanguage() + (Locale.getDefault().getCountry().isEmpty() ? "" : "_" + Locale.getDefault().getCountry());
        String language  = Locale.getDefault().getLanguage();

        if (language.length() >= 2) {
            language = language.substring(0, 2).toLowerCase();
        }

        // Only Portuguese and Spanish override the default "en"
        if (languageToLoad.equals("pt_PT")|| languageToLoad.equals("pt")) {
            // "pt_PT" and "pt" give the plain code "pt", "pt_BR" keeps its region, and any Spanish
            // locale such as "es_MX" gives "es"; a locale like "fr_FR" leaves "en".
            languageCode = language;
        } else if (languageToLoad.equals("pt_BR")) {
            languageCode = "pt_BR";
        } else {
            if (language.equals("es"))
                languageCode = "es";
        }
    }

    /**
     * Checks Wi-Fi, then mobile, then the active network, and returns true on the first one that
     * is connected; a network still connecting counts as offline here, unlike in isOnline.
     */
    public static boolean hasNetworkConnection() {
        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            return true;
        }

        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetwork != null && mobileNetwork.isConnected()) {
            return true;
        }

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Looks only at the active network and also accepts one that is still connecting.
     */
    public static boolean isOnline() {
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isConnectedOrConnecting()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when the network-based location provider is enabled in settings.
     */
    public static boolean isWifiLocationEnabled() {
        if (((LocationManager) context.getSystemService(LOCATION_SERVICE)).isProviderEnabled(LocationManager.NETWORK_PROVIDER))
            return true;
        else
            return false;
    }

    /**
     * NotificationService reads this to choose between an in-app alert and a system notification.
     */
    private static boolean activityVisible;

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void setActivityVisible(boolean visible) {
        activityVisible = visible;
    }


    private static NewMessageHandler newMessageHandler;

    /**
     * Forwards an alert to the registered handler; if none is registered, the alert is dropped.
     */
    public static void sendNewMessage(String messageAlert) {
        if (newMessageHandler != null) {
            newMessageHandler.onMessage(messageAlert);
        }
    }

    public static void setNewMessageHandler(NewMessageHandler newMessageHandler) {
        MyApplication.newMessageHandler = newMessageHandler;
    }


    private static String deviceId;

    public static String getStoredDeviceId() {
        return deviceId;
    }

    /**
     * A handler registered after the token arrives is never called back, so it should also read
     * getStoredDeviceId.
     */
    public static void setDeviceId(String deviceId) {
        MyApplication.deviceId = deviceId;
        if (deviceIdHandler != null) {
            deviceIdHandler.onDeviceId(deviceId);
        }
    }


    private static DeviceIdHandler deviceIdHandler;

    public static void setDeviceIdHandler(DeviceIdHandler deviceIdHandler) {
        MyApplication.deviceIdHandler = deviceIdHandler;
    }


    /**
     * Returns the alert that NotificationService stored under "message" while no activity was
     * visible, or null if none is stored; it opens the same preferences file as that service,
     * named by R.string.preferences.
     */
    public static String getBackgroundMessage() {
        String preferencesName = context.getString(R.string.preferences);
        context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences savedValues = context.getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS);

        return savedValues.getString("message", null);
    }

    public static void cleanBackgroundMessage() {
        String preferencesName = context.getString(R.string.preferences);
        context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences savedValues = context.getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor e = savedValues.edit();
        // Putting null removes the key, so the next getBackgroundMessage returns null; commit
        // writes synchronously before returning.
        e.putString("message", null);
        e.commit();
    }
}
