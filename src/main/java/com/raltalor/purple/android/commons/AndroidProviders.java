/*
 * Static helpers that hand out Android framework objects taken from a Context or Application, so
 * that the factory classes in this package get each object from one place.
 */
package com.raltalor.purple.android.commons;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

/**
 * Static wrapper class for getting Android instances.
 */
public abstract class AndroidProviders {

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static Resources getResources(Application application) {
        return application.getResources();
    }

    public static ConnectivityManager getConnectivityManager(Context context) {
        // getSystemService returns Object, so the result is cast; CONNECTIVITY_SERVICE is the key
        // whose service is a ConnectivityManager.
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static Context getAppContext(Application application) {
        // An Application is itself a Context, so the same instance is returned unchanged.
        return application;
    }
}
