// Stand-in for Firebase's instance-id service (the FCM push token), whose servers are not on this machine: used in
// place of FirebaseInstanceSource when Firebase is not configured for the app (no google-services values). It hands
// out one token per installation, kept in the preferences "instance_id_stand_in", and a new one after a delete.
package com.raltalor.purple.android.app.purple.push;

import android.content.Context;
import android.content.SharedPreferences;

import io.reactivex.Single;

import java.util.UUID;

public class InstanceIdStandIn extends FirebaseInstanceSource {

    private final SharedPreferences preferences;

    public InstanceIdStandIn(Context context) {
        preferences = context.getSharedPreferences("instance_id_stand_in", Context.MODE_PRIVATE);
    }

    @Override
    public void initialize() {
    }

    @Override
    public Single<String> getToken() {
        return Single.fromCallable(() -> {
            if (!preferences.contains("token")) {
                preferences.edit().putString("token", UUID.randomUUID().toString()).commit();
            }
            return preferences.getString("token", null);
        });
    }

    @Override
    public void deleteInstanceId() {
        preferences.edit().remove("token").commit();
    }
}
