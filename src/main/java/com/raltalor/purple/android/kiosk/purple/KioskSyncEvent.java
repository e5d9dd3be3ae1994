/*
 * Immutable value that describes one step of a kiosk synchronization. It is built only through the
 * four static factories, one per SyncState. Each factory fills just the fields its state uses and
 * leaves the rest null: only KIOSK_AVAILABLE carries a bundle, and only ERROR carries an error
 * type and an exception. The isInitial flag is stored for every state, but no getter exposes it.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.KioskManager.ErrorType;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Bundle2;

/**
 * Encapsulates data for a kiosk sync event.
 */
public class KioskSyncEvent {

    /**
     * Stage of a sync; each value has its own factory method.
     */
    public enum SyncState {
        STARTED, KIOSK_AVAILABLE, FINISHED, ERROR
    }

    private final SyncState mSyncState;
    private final boolean mIsInitial;
    private final Bundle2 mKiosk;
    private final ErrorType mErrorType;
    private final Exception mError;

    public static KioskSyncEvent started(final boolean isInitial) {
        return new KioskSyncEvent(SyncState.STARTED, isInitial);
    }

    public static KioskSyncEvent kioskAvailable(final boolean isInitial, final Bundle2 kiosk) {
        return new KioskSyncEvent(SyncState.KIOSK_AVAILABLE, isInitial, kiosk);
    }

    public static KioskSyncEvent finished(final boolean isInitial) {
        return new KioskSyncEvent(SyncState.FINISHED, isInitial);
    }

    /**
     * Passes a null kiosk, so getKiosk returns null for error events.
     */
    public static KioskSyncEvent error(final boolean isInitial, final ErrorType errorType, final Exception error) {
        return new KioskSyncEvent(SyncState.ERROR, isInitial, null, errorType, error);
    }

    private KioskSyncEvent(final SyncState state, final boolean isInitial) {
        this(state, isInitial, null, null, null);
    }

    private KioskSyncEvent(final SyncState state, final boolean isInitial, final Bundle2 kiosk) {
        this(state, isInitial, kiosk, null, null);
    }

    /**
     * Every other constructor delegates here, so each field is assigned exactly once.
     */
    private KioskSyncEvent(final SyncState state, final boolean isInitial, final Bundle2 kiosk, final ErrorType errorType, final Exception error) {
        mSyncState = state;
        mIsInitial = isInitial;
        mKiosk = kiosk;
        mErrorType = errorType;
        mError = error;
    }

    public SyncState getState() {
        return mSyncState;
    }

    public ErrorType getErrorType() {
        return mErrorType;
    }

    public Exception getError() {
        return mError;
    }

    public Bundle2 getKiosk() {
        return mKiosk;
    }

    @Override
    public String toString() {
        // Omits the initial flag and the bundle; a started event prints mErrorType=null,
        // mError=null.
        return String.format("KioskSyncEvent{mSyncState=%s, mErrorType=%s, mError=%s}", mSyncState, mErrorType, mError);
    }

}
