/*
 * Table indexed by enum ordinal that lets a switch run on plain int case numbers.
 */
package com.raltalor.purple.android.kiosk.purple.billing.google;

/** Maps {@link ServiceConnectionState} values to switch case indices. */
public final class ConnectionStateMap {
    /**
     * Sized from values().length so every constant has a slot; any constant left unassigned in the
     * static block keeps 0.
     */
    public static final int[] $SwitchMap$com$raltalor$purple$android$kiosk$purple$billing$google$ServiceConnectionState = new int[ServiceConnectionState.values().length];

    static {
        // Indexing by ordinal() at run time keeps each case number tied to its constant even if
        // the constants are reordered.
        $SwitchMap$com$raltalor$purple$android$kiosk$purple$billing$google$ServiceConnectionState[ServiceConnectionState.DISCONNECTED.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$android$kiosk$purple$billing$google$ServiceConnectionState[ServiceConnectionState.CONNECTING.ordinal()] = 2;
        $SwitchMap$com$raltalor$purple$android$kiosk$purple$billing$google$ServiceConnectionState[ServiceConnectionState.CONNECTED.ordinal()] = 3;
    }
}
