/*
 * Supplies a fresh MediaMountReceiver on each invoke call. The shared INSTANCE holds no state, so
 * callers that share it still get separate receiver objects.
 */
package com.raltalor.purple.android.content.manager;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class MediaMountReceiverFactory extends Lambda<AndroidStorageManager.MediaMountReceiver> implements Function0<AndroidStorageManager.MediaMountReceiver> {
    public static final MediaMountReceiverFactory INSTANCE = new MediaMountReceiverFactory();

    public final AndroidStorageManager.MediaMountReceiver invoke() {
        return new AndroidStorageManager.MediaMountReceiver();
    }

    MediaMountReceiverFactory() {
        super(0);
    }
}
