package com.raltalor.purple.android.app.purple;

/**
 * Interface that should be implemented by all components which provide access to a {@link
 * PurpleActivityComponent activity component}.
 */
public interface ComponentProvider {
    /**
     * Returns the activity component
     *
     * @return a {@link PurpleActivityComponent}
     */
    PurpleActivityComponent getComponent();
}
