package com.raltalor.purple.android.app.exceptions;

/**
 * Thrown when the app needs a runtime permission the user has not granted.
 */
public class PermissionException extends Exception {

    private final String permission;
    private final String rationale;
    private final boolean showRationale;

    /**
     * @param permission    the missing permission.
     * @param rationale     the text telling the user why the permission is needed.
     * @param showRationale whether the rationale should be shown before asking again.
     */
    public PermissionException(final String permission, final String rationale, final boolean showRationale) {
        // The message names the permission, e.g. "Permission not granted:
        // android.permission.CAMERA".
        super("Permission not granted: " + permission);
        this.permission = permission;
        this.rationale = rationale;
        this.showRationale = showRationale;
    }

    public String getPermission() {
        return permission;
    }

    public String getRationale() {
        return rationale;
    }

    /**
     * Passed in by the thrower, not queried from the system here.
     */
    public boolean shouldShowRationale() {
        return showRationale;
    }
}
