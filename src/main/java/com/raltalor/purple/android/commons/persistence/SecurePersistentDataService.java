package com.raltalor.purple.android.commons.persistence;

import kotlin.Metadata;

/**
 * Persistent Data Storage for securely storing sensitive data.
 */
@Metadata(mv = {1, 1, 16}, d1 = "\0\u0016\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000e\n\0\bf\u0018\u00002\u00020\u0001J\u0010\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H&\u00a8\u0006\u0006", d2 = {"Lcom/raltalor/purple/android/commons/persistence/SecurePersistentDataService;", "Lcom/raltalor/purple/android/commons/persistence/PersistentDataService;", "init", "", "key", "", "commons-persistence_release"})
public interface SecurePersistentDataService extends PersistentDataService {
    void init(String key);
}
