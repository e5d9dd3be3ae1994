package com.raltalor.purple.android.kiosk.purple.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;

/** Size of the system status bar. */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    public static int getStatusBarHeight(final Context context) {
        // The platform dimension is looked up by name. An id of 0 means the resource does not
        // exist, and the height is then 0.
        final int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Width and height of the status bar above the activity's window content. */
    public static Point getStatusBarSize(final Activity activity) {
        final Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // frame.top is 0 when nothing sits above the window content, for example before layout. In
        // that case the height falls back to the platform resource.
        return new Point(frame.width(), frame.top > 0 ? frame.top : getStatusBarHeight(activity));
    }
}
