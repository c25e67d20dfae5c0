/*
 * Checks the QR scan flow. Tapping scan must start zxing's SCAN intent limited to QR codes, and
 * the scanned text decides whether WebViewActivity opens and with which url. The launcher screen
 * also opens WebViewActivity from its nearby button.
 */
package com.oblafen.oem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    // Taps Scan, checks that zxing's QR scan starts, and answers it as the camera would.
    private static Intent scan(Activity activity, int resultCode, String text) {
        activity.findViewById(R.id.scanqrcode).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent scanIntent = shadow.getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", scanIntent.getAction());
        assertEquals("QR_CODE", scanIntent.getStringExtra("SCAN_FORMATS"));
        // Answers the scan as zxing would, with the text in SCAN_RESULT, then returns the activity
        // started next, or null if none was started.
        shadow.receiveResult(scanIntent, resultCode, new Intent().putExtra("SCAN_RESULT", text));
        return shadow.getNextStartedActivity();
    }

    private static void assertOpensWebView(String url, Intent intent) {
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));
    }

    @Test
    public void qrCodeScreenOpensOnlyScannedAppUrls() {
        Activity activity = Robolectric.buildActivity(QrCodeActivity.class).setup().get();

        // From i=7&locale=fr&x=1, the expected url keeps i and x, has key=value where locale=fr
        // stood, and ends with &&isApp=1 and the app's language code.
        assertOpensWebView("https://app.test/a?i=7&key=value&x=1&&isApp=1&locale=" + MyApplication.languageCode,
                scan(activity, Activity.RESULT_OK, "https://app.test/a?i=7&locale=fr&x=1"));
        // A scan without an i parameter, or a cancelled scan, starts nothing.
        assertNull(scan(activity, Activity.RESULT_OK, "https://app.test/a?x=1"));
        assertNull(scan(activity, Activity.RESULT_CANCELED, null));
    }

    @Test
    public void launcherScreenScansAndOpensNearby() {
        Activity activity = Robolectric.buildActivity(QrCodeWebActivity.class).setup().get();

        assertOpensWebView("https://app.test/a?i=7&&isApp=1&locale=" + MyApplication.languageCode,
                scan(activity, Activity.RESULT_OK, "https://app.test/a?i=7"));

        activity.findViewById(R.id.nearby).performClick();
        // The nearby button passes an empty url extra, which WebViewActivity replaces with its
        // home page.
        assertOpensWebView("", shadowOf(activity).getNextStartedActivity());
    }
}
