/*
 * Checks that the package's launch intent targets QrCodeWebActivity and that starting it shows
 * both the scan and nearby buttons. It also checks that by then the app object is a MyApplication
 * holding a non-null stored device id.
 */
package com.oblafen.oem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOpensScanScreenWithBothButtons() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        assertEquals(QrCodeWebActivity.class.getName(), launch.getComponent().getClassName());

        // setup() takes the activity through create, start, resume and visible, which isShown
        // needs in order to be true.
        Activity activity = Robolectric.buildActivity(QrCodeWebActivity.class, launch).setup().get();
        assertTrue(activity.findViewById(R.id.scanqrcode).isShown());
        assertTrue(activity.findViewById(R.id.nearby).isShown());
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertNotNull(MyApplication.getStoredDeviceId());
    }
}
