/*
 * Whether a package file is stored; PackageStore registers new files as MISSING.
 */
package com.raltalor.purple.android.content;

public enum FileState {
    COMPLETE, MISSING
}
