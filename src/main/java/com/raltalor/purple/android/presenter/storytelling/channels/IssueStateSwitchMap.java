/*
 * Holds three lookup tables that turn an enum constant's ordinal into a small case number for
 * switch statements over issue download and install states. Each table is indexed by ordinal() and
 * sized by values().length, so every constant has a slot. The two IssueDownloadState tables number
 * the same constants differently, so a switch must read the table its case labels were written
 * for.
 */
package com.raltalor.purple.android.presenter.storytelling.channels;

import com.raltalor.purple.android.app.IssueDownloadState;
import com.raltalor.purple.android.app.IssueInstallState;

import kotlin.Metadata;

@Metadata(
        mv = {1, 1, 16}
)
public final class IssueStateSwitchMap {
    // Sized from values().length, so any ordinal is a valid index; a constant with no assignment
    // below keeps the default 0 and matches no numbered case.
    public static final int[] $SwitchMap$com$raltalor$purple$android$app$IssueDownloadState = new int[IssueDownloadState.values().length];
    public static final int[] $SwitchMap$com$raltalor$purple$android$app$IssueInstallState;
    public static final int[] $SwitchMap$com$raltalor$purple$android$app$IssueDownloadState$;

    static {
        // A switch on PAUSED reads slot PAUSED.ordinal() and gets 1 from this table.
        $SwitchMap$com$raltalor$purple$android$app$IssueDownloadState[IssueDownloadState.PAUSED.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$android$app$IssueDownloadState[IssueDownloadState.FAILED.ordinal()] = 2;
        $SwitchMap$com$raltalor$purple$android$app$IssueDownloadState[IssueDownloadState.IDLE.ordinal()] = 3;
        $SwitchMap$com$raltalor$purple$android$app$IssueDownloadState[IssueDownloadState.QUEUED.ordinal()] = 4;
        $SwitchMap$com$raltalor$purple$android$app$IssueDownloadState[IssueDownloadState.PAUSING.ordinal()] = 5;
        $SwitchMap$com$raltalor$purple$android$app$IssueDownloadState[IssueDownloadState.DOWNLOADING.ordinal()] = 6;
        // The array must be created before its slots are written; writing to it first would throw
        // a NullPointerException because the final field is still null.
        $SwitchMap$com$raltalor$purple$android$app$IssueInstallState = new int[IssueInstallState.values().length];
        $SwitchMap$com$raltalor$purple$android$app$IssueInstallState[IssueInstallState.NOT_INSTALLED.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$android$app$IssueInstallState[IssueInstallState.INCOMPLETE.ordinal()] = 2;
        $SwitchMap$com$raltalor$purple$android$app$IssueInstallState[IssueInstallState.PARTIALLY_INSTALLED.ordinal()] = 3;
        $SwitchMap$com$raltalor$purple$android$app$IssueInstallState[IssueInstallState.INDEXING.ordinal()] = 4;
        $SwitchMap$com$raltalor$purple$android$app$IssueInstallState[IssueInstallState.COMPLETELY_INSTALLED.ordinal()] = 5;
        $SwitchMap$com$raltalor$purple$android$app$IssueInstallState[IssueInstallState.TEMPORARILY_UNAVAILABLE.ordinal()] = 6;
        // A second numbering of the same enum: IDLE maps to 1 here but to 3 in the first table,
        // and PAUSED maps to 2 here but to 1 there.
        $SwitchMap$com$raltalor$purple$android$app$IssueDownloadState$ = new int[IssueDownloadState.values().length];
        $SwitchMap$com$raltalor$purple$android$app$IssueDownloadState$[IssueDownloadState.IDLE.ordinal()] = 1;
        $SwitchMap$com$raltalor$purple$android$app$IssueDownloadState$[IssueDownloadState.PAUSED.ordinal()] = 2;
        $SwitchMap$com$raltalor$purple$android$app$IssueDownloadState$[IssueDownloadState.FAILED.ordinal()] = 3;
        $SwitchMap$com$raltalor$purple$android$app$IssueDownloadState$[IssueDownloadState.QUEUED.ordinal()] = 4;
        $SwitchMap$com$raltalor$purple$android$app$IssueDownloadState$[IssueDownloadState.DOWNLOADING.ordinal()] = 5;
        $SwitchMap$com$raltalor$purple$android$app$IssueDownloadState$[IssueDownloadState.PAUSING.ordinal()] = 6;
    }
}
