/*
 * Translates a ConsentStatus into a fixed case number by indexing a static int array with the
 * status ordinal, so a switch can branch on 1 for GRANTED, 2 for NOT_GRANTED and 3 for UNKNOWN.
 */
package com.raltalor.purple.android.plugin.firebase.crashlytics;

import com.raltalor.purple.android.app.consent.ConsentStatus;

import kotlin.Metadata;

/**
 * Maps {@link ConsentStatus} ordinals to switch case indices.
 */
@Metadata(mv = {1, 1, 16})
public final class CrashlyticsConsentMap {
    // The array is sized to the enum's value count, and any constant not set below keeps the
    // default 0.
    public static final int[] $SwitchMap$com$raltalor$purple$android$app$consent$ConsentStatus = new int[ConsentStatus.values().length];

    static {
        $SwitchMap$com$raltalor$purple$android$app$consent$ConsentStatus[ConsentStatus.GRANTED.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$android$app$consent$ConsentStatus[ConsentStatus.NOT_GRANTED.ordinal()] = 2;
        $SwitchMap$com$raltalor$purple$android$app$consent$ConsentStatus[ConsentStatus.UNKNOWN.ordinal()] = 3;
    }
}
