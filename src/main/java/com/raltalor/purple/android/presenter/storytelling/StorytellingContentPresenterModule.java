/*
 * Builds the storytelling presenter's ConnectivityService; each call creates a new
 * ConnectivityServiceImpl from the given application and connectivity manager, so callers do not
 * share one instance.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.app.Application;
import android.net.ConnectivityManager;

import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.commons.connectivity.ConnectivityServiceImpl;

public class StorytellingContentPresenterModule {

    public ConnectivityService provideConnectivityService(Application application, ConnectivityManager connectivityManager) {
        return new ConnectivityServiceImpl(application, connectivityManager);
    }
}
