/*
 * Carries the URL and display options of an openFile action, which the app receives as a playback
 * action. Target and mode are parsed from their attribute strings. forceStatusBar and showAppLogo
 * are stored as the tag gives them but read back inverted, as flags for what to hide.
 */
package com.raltalor.purple.storytellingengine.android.widget.action;

/**
 * {@code <openFile URL target mode showNavigation showTitleBar forceStatusBar showAppLogo>}.
 */
public class STOpenFileAction extends WidgetAction {

    /** Where the URL opens: in the app's browser or in another app. */
    public enum Target {
        INTERNAL, EXTERNAL;

        public static Target parse(String value) {
            // The match ignores case; anything other than "external", including null, gives
            // INTERNAL.
            return "external".equalsIgnoreCase(value) ? EXTERNAL : INTERNAL;
        }
    }

    /** How the in-app browser shows the URL. */
    public enum Mode {
        MODAL, EMBEDDED;

        public static Mode parse(String value) {
            // Likewise, only "embedded" in any case gives EMBEDDED; null or unknown text gives
            // MODAL.
            return "embedded".equalsIgnoreCase(value) ? EMBEDDED : MODAL;
        }
    }

    private String url;

    private Target target = Target.INTERNAL;

    private Mode mode = Mode.MODAL;

    private boolean showNavigation;

    private boolean showToolbar;

    private boolean forceStatusBar;

    private boolean showAppLogo;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Target getTarget() {
        return target;
    }

    public void setTarget(Target target) {
        this.target = target;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public boolean isShowNavigation() {
        return showNavigation;
    }

    public void setShowNavigation(boolean showNavigation) {
        this.showNavigation = showNavigation;
    }

    public boolean isShowToolbar() {
        return showToolbar;
    }

    public void setShowToolbar(boolean showToolbar) {
        this.showToolbar = showToolbar;
    }

    public boolean isHideStatusBar() {
        // Inverted: when forceStatusBar is left false, as it is by default, the status bar is
        // hidden.
        return !forceStatusBar;
    }

    public void setForceStatusBar(boolean forceStatusBar) {
        this.forceStatusBar = forceStatusBar;
    }

    public boolean isHideAppMenu() {
        // Inverted likewise: the app menu is hidden unless showAppLogo was set to true.
        return !showAppLogo;
    }

    public void setShowAppLogo(boolean showAppLogo) {
        this.showAppLogo = showAppLogo;
    }

    @Override
    public boolean isPlaybackAction() {
        return true;
    }
}
