/*
 * Three initialization stages: not started, in progress and finished.
 */
package com.raltalor.purple.android.content;

public enum InitializationState {
    UNINITIALIZED, INITIALIZING, INITIALIZED
}
