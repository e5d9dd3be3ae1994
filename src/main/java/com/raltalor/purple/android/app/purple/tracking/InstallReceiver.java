package com.raltalor.purple.android.app.purple.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.raltalor.purple.android.app.purple.NavigatorProvider;
import com.raltalor.purple.android.app.tracking.TrackingManager;

/**
 * Receives the store's install referrer broadcast ({@code com.android.vending.INSTALL_REFERRER}) and hands it to
 * the tracking services.
 */
public class InstallReceiver extends BroadcastReceiver {

    TrackingManager trackingManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        ((NavigatorProvider) context.getApplicationContext()).getNavigator().inject(this);
        // Injection has to come first. The field is filled only there, and the system creates a
        // new receiver for each broadcast.
        trackingManager.handleInstallReferrer(intent);
    }
}
