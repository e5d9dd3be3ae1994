/*
 * Install state of a package; PackageStore uses UNKNOWN for a package that is absent or has been
 * removed.
 */
package com.raltalor.purple.android.content;

public enum PackageInstallState {
    UNKNOWN, INDEXING, INCOMPLETE, COMPLETE
}
