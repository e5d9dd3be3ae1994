/*
 * Immutable holder of the action bar a fragment reports through
 * FragmentActionBarDelegate.ConfigProvider; each value is final and set once in the constructor.
 */
package com.raltalor.purple.android.app;

/**
 * How a fragment wants the host's action bar: the eight flags and title its callers pass, in their order.
 */
public final class ActionBarConfig {

    private final boolean showTitleBar;
    private final boolean overlay;
    private final boolean disableAppMenu;
    private final String title;
    private final boolean showAppLogo;
    private final boolean showNavigation;
    private final boolean showStatusBar;
    private final boolean showSearch;

    /**
     * Seven booleans around the title share one type, so a call with two of them swapped still
     * compiles; callers must keep this exact order.
     */
    public ActionBarConfig(final boolean showTitleBar, final boolean overlay, final boolean disableAppMenu,
                           final String title, final boolean showAppLogo, final boolean showNavigation,
                           final boolean showStatusBar, final boolean showSearch) {
        this.showTitleBar = showTitleBar;
        this.overlay = overlay;
        this.disableAppMenu = disableAppMenu;
        this.title = title;
        this.showAppLogo = showAppLogo;
        this.showNavigation = showNavigation;
        this.showStatusBar = showStatusBar;
        this.showSearch = showSearch;
    }
}
