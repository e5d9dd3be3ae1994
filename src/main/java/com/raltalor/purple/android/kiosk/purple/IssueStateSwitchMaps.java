/*
 * Holds lookup tables, one int array per switch over an enum, that turn a constant's ordinal into
 * the case number that switch tests. Each array is sized to its enum's values().length, so every
 * ordinal is a valid index. Any constant not listed reads 0, which matches no case here because
 * every assigned number starts from 1. The static block creates and fills the arrays one after
 * another, while the FailureReason array is built by its own initializer before that block runs.
 * Several enums have more than one table with different numbering, so each table serves only the
 * switch it was built for.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.IssueDownloadState;
import com.raltalor.purple.android.app.IssueInstallState;
import com.raltalor.purple.android.kiosk.purple.billing.FailureReason;

/**
 * Ordinal lookup tables used by switch statements over enum values.
 */
@kotlin.Metadata(mv = {1, 1, 16})
public final class IssueStateSwitchMaps {
    // Only BILLING_UNAVAILABLE is given a case number, 1. Looking up any other FailureReason
    // yields 0, so it matches no case and is left to the switch's default branch, if that switch
    // has one.
    public static final int[] $SwitchMap$com$raltalor$purple$android$kiosk$purple$billing$FailureReason = new int[FailureReason.values().length];
    // Unlike the FailureReason table, these eight arrays are only declared here. Each is assigned
    // inside the static block just before its entries are written.
    public static final int[] $SwitchMap$com$raltalor$purple$android$app$IssueInstallState;
    public static final int[] $SwitchMap$com$raltalor$purple$android$app$IssueDownloadState;
    public static final int[] $SwitchMap$com$raltalor$purple$android$app$IssueInstallState$;
    public static final int[] $SwitchMap$com$raltalor$purple$android$app$IssueDownloadState$;
    public static final int[] $SwitchMap$com$raltalor$purple$android$kiosk$purple$IssueInfoView$DisplayMode;
    public static final int[] $SwitchMap$com$raltalor$purple$android$app$IssueDownloadState$$;
    public static final int[] $SwitchMap$com$raltalor$purple$android$app$IssueDownloadState$$$;
    public static final int[] $SwitchMap$com$raltalor$purple$android$app$IssueInstallState$$;

    static {
        $SwitchMap$com$raltalor$purple$android$kiosk$purple$billing$FailureReason[FailureReason.BILLING_UNAVAILABLE.ordinal()] = 1;
        // All six install states get distinct numbers from 1 to 6, so a switch reading this table
        // can tell every state apart. The other two install-state tables repeat the same
        // numbering.
        $SwitchMap$com$raltalor$purple$android$app$IssueInstallState = new int[IssueInstallState.values().length];
        $SwitchMap$com$raltalor$purple$android$app$IssueInstallState[IssueInstallState.NOT_INSTALLED.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$android$app$IssueInstallState[IssueInstallState.INDEXING.ordinal()] = 2;
        $SwitchMap$com$raltalor$purple$android$app$IssueInstallState[IssueInstallState.INCOMPLETE.ordinal()] = 3;
        $SwitchMap$com$raltalor$purple$android$app$IssueInstallState[IssueInstallState.PARTIALLY_INSTALLED.ordinal()] = 4;
        $SwitchMap$com$raltalor$purple$android$app$IssueInstallState[IssueInstallState.COMPLETELY_INSTALLED.ordinal()] = 5;
        $SwitchMap$com$raltalor$purple$android$app$IssueInstallState[IssueInstallState.TEMPORARILY_UNAVAILABLE.ordinal()] = 6;
        // Example: DOWNLOADING reads 3 here, 2 in the next download table and 4 in the two after
        // it. A case number therefore means nothing outside the switch that owns its table.
        $SwitchMap$com$raltalor$purple$android$app$IssueDownloadState = new int[IssueDownloadState.values().length];
        $SwitchMap$com$raltalor$purple$android$app$IssueDownloadState[IssueDownloadState.IDLE.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$android$app$IssueDownloadState[IssueDownloadState.QUEUED.ordinal()] = 2;
        $SwitchMap$com$raltalor$purple$android$app$IssueDownloadState[IssueDownloadState.DOWNLOADING.ordinal()] = 3;
        $SwitchMap$com$raltalor$purple$android$app$IssueDownloadState[IssueDownloadState.PAUSING.ordinal()] = 4;
        $SwitchMap$com$raltalor$purple$android$app$IssueDownloadState[IssueDownloadState.PAUSED.ordinal()] = 5;
        $SwitchMap$com$raltalor$purple$android$app$IssueDownloadState[IssueDownloadState.FAILED.ordinal()] = 6;
        $SwitchMap$com$raltalor$purple$android$app$IssueInstallState$ = new int[IssueInstallState.values().length];
        $SwitchMap$com$raltalor$purple$android$app$IssueInstallState$[IssueInstallState.NOT_INSTALLED.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$android$app$IssueInstallState$[IssueInstallState.INDEXING.ordinal()] = 2;
        $SwitchMap$com$raltalor$purple$android$app$IssueInstallState$[IssueInstallState.INCOMPLETE.ordinal()] = 3;
        $SwitchMap$com$raltalor$purple$android$app$IssueInstallState$[IssueInstallState.PARTIALLY_INSTALLED.ordinal()] = 4;
        $SwitchMap$com$raltalor$purple$android$app$IssueInstallState$[IssueInstallState.COMPLETELY_INSTALLED.ordinal()] = 5;
        $SwitchMap$com$raltalor$purple$android$app$IssueInstallState$[IssueInstallState.TEMPORARILY_UNAVAILABLE.ordinal()] = 6;
        // The same six download states are numbered in a different order. Swapping this table with
        // another download table would send PAUSING, which is 6 here and 4 in the first table, to
        // a different branch.
        $SwitchMap$com$raltalor$purple$android$app$IssueDownloadState$ = new int[IssueDownloadState.values().length];
        $SwitchMap$com$raltalor$purple$android$app$IssueDownloadState$[IssueDownloadState.IDLE.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$android$app$IssueDownloadState$[IssueDownloadState.DOWNLOADING.ordinal()] = 2;
        $SwitchMap$com$raltalor$purple$android$app$IssueDownloadState$[IssueDownloadState.PAUSED.ordinal()] = 3;
        $SwitchMap$com$raltalor$purple$android$app$IssueDownloadState$[IssueDownloadState.FAILED.ordinal()] = 4;
        $SwitchMap$com$raltalor$purple$android$app$IssueDownloadState$[IssueDownloadState.QUEUED.ordinal()] = 5;
        $SwitchMap$com$raltalor$purple$android$app$IssueDownloadState$[IssueDownloadState.PAUSING.ordinal()] = 6;
        // Only PURCHASE_SUBSCRIPTION is numbered. Every other DisplayMode reads 0 and so matches
        // no case in the switch that uses this table.
        $SwitchMap$com$raltalor$purple$android$kiosk$purple$IssueInfoView$DisplayMode = new int[IssueInfoView.DisplayMode.values().length];
        $SwitchMap$com$raltalor$purple$android$kiosk$purple$IssueInfoView$DisplayMode[IssueInfoView.DisplayMode.PURCHASE_SUBSCRIPTION.ordinal()] = 1;
        // This table and the next hold identical entries, with PAUSING first at 1. Each is still a
        // separate array, so changing one does not change the other.
        $SwitchMap$com$raltalor$purple$android$app$IssueDownloadState$$ = new int[IssueDownloadState.values().length];
        $SwitchMap$com$raltalor$purple$android$app$IssueDownloadState$$[IssueDownloadState.PAUSING.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$android$app$IssueDownloadState$$[IssueDownloadState.IDLE.ordinal()] = 2;
        $SwitchMap$com$raltalor$purple$android$app$IssueDownloadState$$[IssueDownloadState.QUEUED.ordinal()] = 3;
        $SwitchMap$com$raltalor$purple$android$app$IssueDownloadState$$[IssueDownloadState.DOWNLOADING.ordinal()] = 4;
        $SwitchMap$com$raltalor$purple$android$app$IssueDownloadState$$[IssueDownloadState.PAUSED.ordinal()] = 5;
        $SwitchMap$com$raltalor$purple$android$app$IssueDownloadState$$[IssueDownloadState.FAILED.ordinal()] = 6;
        $SwitchMap$com$raltalor$purple$android$app$IssueDownloadState$$$ = new int[IssueDownloadState.values().length];
        $SwitchMap$com$raltalor$purple$android$app$IssueDownloadState$$$[IssueDownloadState.PAUSING.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$android$app$IssueDownloadState$$$[IssueDownloadState.IDLE.ordinal()] = 2;
        $SwitchMap$com$raltalor$purple$android$app$IssueDownloadState$$$[IssueDownloadState.QUEUED.ordinal()] = 3;
        $SwitchMap$com$raltalor$purple$android$app$IssueDownloadState$$$[IssueDownloadState.DOWNLOADING.ordinal()] = 4;
        $SwitchMap$com$raltalor$purple$android$app$IssueDownloadState$$$[IssueDownloadState.PAUSED.ordinal()] = 5;
        $SwitchMap$com$raltalor$purple$android$app$IssueDownloadState$$$[IssueDownloadState.FAILED.ordinal()] = 6;
        // This is the third install-state table, with the same 1 to 6 numbering as the other two.
        $SwitchMap$com$raltalor$purple$android$app$IssueInstallState$$ = new int[IssueInstallState.values().length];
        $SwitchMap$com$raltalor$purple$android$app$IssueInstallState$$[IssueInstallState.NOT_INSTALLED.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$android$app$IssueInstallState$$[IssueInstallState.INDEXING.ordinal()] = 2;
        $SwitchMap$com$raltalor$purple$android$app$IssueInstallState$$[IssueInstallState.INCOMPLETE.ordinal()] = 3;
        $SwitchMap$com$raltalor$purple$android$app$IssueInstallState$$[IssueInstallState.PARTIALLY_INSTALLED.ordinal()] = 4;
        $SwitchMap$com$raltalor$purple$android$app$IssueInstallState$$[IssueInstallState.COMPLETELY_INSTALLED.ordinal()] = 5;
        $SwitchMap$com$raltalor$purple$android$app$IssueInstallState$$[IssueInstallState.TEMPORARILY_UNAVAILABLE.ordinal()] = 6;
    }
}
