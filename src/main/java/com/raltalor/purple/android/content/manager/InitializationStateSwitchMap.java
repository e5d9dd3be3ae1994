/*
 * Maps each InitializationState ordinal to a small case number: UNINITIALIZED to 1, INITIALIZED to
 * 2, and any other constant to 0.
 */
package com.raltalor.purple.android.content.manager;

import com.raltalor.purple.android.content.InitializationState;

public final class InitializationStateSwitchMap {
    /**
     * Sized from values(), so indexing by any current ordinal stays in range.
     */
    public static final int[] $SwitchMap$com$raltalor$purple$android$content$InitializationState = new int[InitializationState.values().length];

    static {
        $SwitchMap$com$raltalor$purple$android$content$InitializationState[InitializationState.UNINITIALIZED.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$android$content$InitializationState[InitializationState.INITIALIZED.ordinal()] = 2;
    }
}
