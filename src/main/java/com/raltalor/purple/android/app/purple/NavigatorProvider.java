package com.raltalor.purple.android.app.purple;

/**
 * Interface that should be implemented by all components which provide access to a {@link
 * PurpleApplicationComponent application component}.
 */
public interface NavigatorProvider {
    /**
     * Returns the application component
     *
     * @return a {@link PurpleApplicationComponent}
     */
    PurpleApplicationComponent getNavigator();
}
