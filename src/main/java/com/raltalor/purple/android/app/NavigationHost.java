/*
 * Interface of the activity that owns the toolbar and navigation; fragments call it to change that
 * chrome and to open content, bookmarks or URLs.
 */
package com.raltalor.purple.android.app;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.raltalor.purple.android.app.bookmarks.Bookmark;

import java.util.List;

/**
 * The activity that hosts the app's screens: its toolbar and navigation, and opening pages, issues and URLs.
 */
public interface NavigationHost {

    Toolbar getToolbar();

    void addFragment(Fragment fragment);

    void setHomeVisible(boolean visible);

    void setToolbarVisible(boolean visible);

    void hideActionBar();

    void showActionBar();

    void hideNavigation();

    void showNavigation();

    void setNavigationState(boolean canGoBack, boolean canGoForward);

    void showPage(String title);

    /**
     * Opens the given bookmark.
     */
    void showPage(Bookmark bookmark);

    /**
     * Opens one content id with the given extras and animation; openPages instead takes a list of
     * ids together with the one to open.
     */
    void openPage(String contentId, Bundle extras, TransitionType transitionType);

    void openPages(List<String> contentIds, String openContentId, Bundle extras, TransitionType transitionType);

    /**
     * The five booleans share one type, so their order must match at every call site; swapped
     * flags still compile.
     */
    void navigateWithOptions(String url, boolean disableExternalLinks, boolean showTitlebar, boolean showAppLogo,
                             boolean showStatusBar, boolean showNavigation, WebFragmentContext webFragmentContext);
}
