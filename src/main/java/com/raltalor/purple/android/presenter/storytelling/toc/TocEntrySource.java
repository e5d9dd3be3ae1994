package com.raltalor.purple.android.presenter.storytelling.toc;

import com.raltalor.purple.android.commons.bundle.ContentBundleLoader;
import com.raltalor.purple.android.commons.bundle.NavigationNode;

/**
 * The texts of a TOC entry: its title and, when page labels are enabled, its page label.
 */
public class TocEntrySource {

    private final boolean pageLabelsEnabled;

    public TocEntrySource(boolean pageLabelsEnabled) {
        this.pageLabelsEnabled = pageLabelsEnabled;
    }

    /**
     * The localized title wins, then the short title. With labels on, label "12" and title "Intro"
     * give "12  Intro", with two spaces.
     */
    public String getText(NavigationNode node) {
        final String title = ContentBundleLoader.selectLocalized(node.getTitles());
        final String text = title != null ? title : node.getShortTitle();
        if (pageLabelsEnabled && node.getPageLabel() != null) {
            return node.getPageLabel() + "  " + text;
        }
        return text;
    }
}
