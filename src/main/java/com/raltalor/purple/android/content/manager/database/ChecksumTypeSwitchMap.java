/*
 * Fills a table once, at class load, that turns each ChecksumType ordinal into a case number (NONE
 * 1 to SHA256 4), which compareChecksum switches on to pick its hash.
 */
package com.raltalor.purple.android.content.manager.database;

// Maps ChecksumType ordinals to the switch labels used in PackageFilesKt.
@kotlin.Metadata(mv = {1, 1, 16})
public final class ChecksumTypeSwitchMap {
    public static final int[] $SwitchMap$com$raltalor$purple$android$content$manager$database$ChecksumType;

    static {
        // Sized to every ordinal so no lookup goes out of range; a constant not set below stays 0
        // and lands in the default branch.
        int[] mapping = new int[ChecksumType.values().length];
        $SwitchMap$com$raltalor$purple$android$content$manager$database$ChecksumType = mapping;
        mapping[ChecksumType.NONE.ordinal()] = 1;
        mapping[ChecksumType.MD5.ordinal()] = 2;
        mapping[ChecksumType.SHA1.ordinal()] = 3;
        mapping[ChecksumType.SHA256.ordinal()] = 4;
    }
}
