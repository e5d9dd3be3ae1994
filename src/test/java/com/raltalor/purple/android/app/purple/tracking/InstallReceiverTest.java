/*
 * Sends the store's install-referrer broadcast, made explicit to the app's own package with
 * setPackage. It then polls Pinpoint's event table through
 * PurpleTrackingManagerTest.pinpointEvents until the referrer string appears, for at most 400
 * rounds of 50 ms each, idling the main looper. Under the default configuration the manifest's
 * application starts, so its receivers and tracking services are in place.
 */
package com.raltalor.purple.android.app.purple.tracking;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** From the app's start: the store's install-referrer broadcast reaches the tracking services (Pinpoint records it). */
@RunWith(RobolectricTestRunner.class)
public class InstallReceiverTest {

    @Test
    public void installReferrerBroadcastIsTracked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=test_store"));
        for (int i = 0; i < 400 && !PurpleTrackingManagerTest.pinpointEvents().contains("utm_source=test_store"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(PurpleTrackingManagerTest.pinpointEvents().contains("utm_source=test_store"));
    }
}
