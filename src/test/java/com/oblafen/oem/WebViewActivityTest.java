/*
 * Checks which address WebViewActivity loads. A passed url gets the stored device id appended as
 * deviceId, while an empty or missing url falls back to the url string resource.
 */
package com.oblafen.oem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static String loadedUrl(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void loadsScannedUrlWithDeviceId() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "https://app.test/a?i=7&isApp=1");
        Activity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        // The id is added after the existing query with &.
        assertEquals("https://app.test/a?i=7&isApp=1&deviceId=" + MyApplication.getStoredDeviceId(), loadedUrl(activity));
    }

    @Test
    public void withoutUrlLoadsHomePageAndLaterDeviceId() {
        String home = RuntimeEnvironment.getApplication().getString(R.string.url);
        Activity empty = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", "")).setup().get();
        // An empty extra is handled like a missing one, so the home page gets a fresh query
        // starting with ?.
        assertEquals(home + "?deviceId=" + MyApplication.getStoredDeviceId(), loadedUrl(empty));

        Activity missing = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        // Setting a new id through MyApplication reloads the page, and the earlier id does not
        // stay in the address.
        MyApplication.setDeviceId("later");
        assertEquals(home + "?deviceId=later", loadedUrl(missing));
    }
}
