/*
 * Checks state that MyApplication derives from the device: the language code picked from the
 * default locale when the app is created, and the network and Wi-Fi location checks, driven
 * through Robolectric's shadow ConnectivityManager and LocationManager.
 */
package com.oblafen.oem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    // Starts the app again in the given locale, as the phone would.
    private static String languageCodeFor(Locale locale) {
        // The code is reset before each run, so no value carries over from the previous locale.
        MyApplication.languageCode = "en";
        Locale.setDefault(locale);
        // This reruns onCreate on the existing application object, so languageCode is computed
        // again under the new default locale.
        RuntimeEnvironment.getApplication().onCreate();
        return MyApplication.languageCode;
    }

    @Test
    public void languageCodeFollowsLocale() {
        // Portugal gives the bare "pt", Brazil keeps its region as "pt_BR", Mexico gives "es", and
        // French is expected to come back as "en".
        assertEquals("pt", languageCodeFor(new Locale("pt", "PT")));
        assertEquals("pt_BR", languageCodeFor(new Locale("pt", "BR")));
        assertEquals("es", languageCodeFor(new Locale("es", "MX")));
        assertEquals("en", languageCodeFor(Locale.FRANCE));
    }

    @Test
    public void connectivityFollowsDevice() {
        ShadowConnectivityManager cm = shadowOf(MyApplication.cm);
        // With no mobile network and no active network, both checks must report offline.
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        cm.setActiveNetworkInfo(null);
        assertFalse(MyApplication.hasNetworkConnection());
        assertFalse(MyApplication.isOnline());

        // A connected Wi-Fi network as the active one then makes both checks true.
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, true));
        assertTrue(MyApplication.hasNetworkConnection());
        assertTrue(MyApplication.isOnline());

        LocationManager location = (LocationManager) MyApplication.context.getSystemService(Context.LOCATION_SERVICE);
        // Wi-Fi location is expected to follow whether the network location provider is enabled.
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertFalse(MyApplication.isWifiLocationEnabled());
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        assertTrue(MyApplication.isWifiLocationEnabled());
    }
}
