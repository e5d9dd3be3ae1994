package com.raltalor.purple.android.kiosk.purple.action;

import android.content.Context;
import android.content.Intent;

/**
 * Interface that defines the context for {@code Action}s.
 *
 */
public interface ActionContext {

    /**
     * Returns this context's {@code Context}.
     *
     * @return the {@code Context} of this context
     */
    Context getContext();

    /**
     * Starts the intent so that its result returns under requestCode; each action picks its own
     * code, such as 10 for the issue preview.
     */
    void startActivityForResult2(final Intent intent, final int requestCode);
}
