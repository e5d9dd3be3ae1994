/*
 * Gives each installation one lasting id: the constructor reads it from the persistent store under
 * the device_id key, creates and stores a random UUID only when nothing is stored, then registers
 * itself with the metadata manager. The name, the device id, the resolved value and the metadata
 * entry all return that same value.
 */
package com.raltalor.purple.android.app.purple;

import android.app.Application;

import com.raltalor.purple.android.app.StartupTask;
import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps the id of this app installation (created once, then kept in the preferences) and exposes it as metadata.
 */
public class DeviceIdManager implements StartupTask, MetadataManager.ActionUrlResolver {

    /**
     * The only key this class stores under, resolves and reports in its metadata map.
     */
    private static final String KEY = "device_id";

    private final String deviceId;

    public DeviceIdManager(Application application, PersistentDataService preferences, MetadataManager metadataManager) {
        // A null result means no id has been stored yet; a stored id is reused, so the value stays
        // the same across launches.
        String id = preferences.restore(KEY, (String) null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.store(KEY, id);
        }
        deviceId = id;
        // Registration comes last, so the final deviceId is already set whenever the manager calls
        // back into resolve.
        metadataManager.addActionUrlResolver(this);
    }

    @Override
    public String getName() {
        return deviceId;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String resolve(String key) {
        // Only the device_id key gets an answer; any other key gets null, and a null key also gets
        // null because KEY.equals(null) is false.
        return KEY.equals(key) ? deviceId : null;
    }

    @Override
    public Map<String, String> getMetadata() {
        return Collections.singletonMap(KEY, deviceId);
    }
}
