/*
 * Builds each reader fragment with its argument Bundle filled in. A content loader is chosen per
 * issue: channel issues get a ChannelArticleContentLoaderFragment, and every other issue gets a
 * KioskIssueContentLoaderFragment carrying its content id, name and TOC style. Page fragments are
 * created from a state holder by PresenterStorytellingFragment. The issue pager receives every
 * display option as a Bundle entry, so the keys written here must match the ones its fragment
 * reads.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.raltalor.purple.android.app.bookmarks.Bookmark;
import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.kiosk.purple.model.TocStyle;
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.PreviewIssue;
import com.raltalor.purple.android.kiosk.purple.IssueUtils;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;
import com.raltalor.purple.android.presenter.storytelling.channels.ChannelArticleContentLoaderFragment;
import com.raltalor.purple.android.presenter.storytelling.kiosk.KioskIssueContentLoaderFragment;

/**
 * Creates the reader's fragments: the loader of an issue (or of a channel article), its pager and its pages.
 */
public class PurpleStorytellingFragmentFactory implements StorytellingFragmentFactory {

    @Override
    public BaseContentLoaderFragment createContentLoaderFragment(BaseIssue issue) {
        // The channel branch casts the issue to Issue, so a channel issue of any other BaseIssue
        // subtype would throw a ClassCastException.
        if (IssueUtils.isChannel(issue)) {
            // a channel article: downloaded when needed, in the reader's article mode
            return ChannelArticleContentLoaderFragment.Companion.newInstance((Issue) issue, ((Issue) issue).getPublication().getToc());
        }
        final Bundle args = new Bundle();
        args.putString("ARG_CONTENT_ID", issue.getContentId());
        // The name mirrors the content id; a null id is stored as an empty name instead of null.
        args.putString("ARG_CONTENT_NAME", issue.getContentId() != null ? issue.getContentId() : "");
        // The loader always gets the SMALL style, stored as its ordinal, so reordering TocStyle's
        // constants would change what an already stored value means.
        args.putInt("ARG_TOC_STYLE", TocStyle.SMALL.ordinal());
        final BaseContentLoaderFragment fragment = new KioskIssueContentLoaderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public StorytellingFragment createStorytellingFragment(com.raltalor.purple.storytellingengine.android.StorytellingFragment.StateBundleHolder arguments) {
        // The state holder is passed through unchanged; PresenterStorytellingFragment decides how
        // it becomes fragment arguments.
        return PresenterStorytellingFragment.Companion.newInstance(arguments);
    }

    @Override
    public Fragment createIssuePagerFragment(BaseIssue issue, ContentBundle contentBundle, boolean disableTocMenuButton, TocStyle tocStyle,
                                             boolean pageLabelsEnabled, boolean isForceContentSharingEnabled, boolean contentShareIconDisabled,
                                             int initialPage, Bookmark bookmark) {
        // Each parameter goes under its own key so the pager can rebuild its state from the
        // arguments alone, for example after the system recreates it.
        final Bundle args = new Bundle();
        args.putString("ARG_ISSUE_ID", issue.getIdentifier());
        args.putString("ARG_CONTENT_ID", issue.getContentId());
        args.putString("ARG_CONTENT_NAME", issue.getContentId() != null ? issue.getContentId() : "");
        args.putParcelable("ARG_CONTENT_BUNDLE", contentBundle);
        args.putBoolean("ARG_DISABLE_TOC_BUTTON", disableTocMenuButton);
        // The TOC style is stored as an ordinal, as in the loader, and must be read back by index.
        args.putInt("ARG_TOC_STYLE", tocStyle.ordinal());
        args.putBoolean("ARG_TOC_PAGE_LABELS_ENABLED", pageLabelsEnabled);
        // Preview mode is not passed in by the caller but derived from the issue's type: a
        // PreviewIssue sets it to true, and any other issue sets it to false.
        args.putBoolean("ARG_PREVIEW", issue instanceof PreviewIssue);
        args.putBoolean("ARG_FORCE_CONTENT_SHARING_ENABLED", isForceContentSharingEnabled);
        args.putBoolean("ARG_CONTENT_SHARE_ICON_DISABLED", contentShareIconDisabled);
        // The initial page and the bookmark travel together, and the pager decides which of them
        // wins.
        args.putInt("ARG_INITIAL_PAGE", initialPage);
        args.putParcelable("ARG_BOOKMARK", bookmark);
        final IssuePagerFragment fragment = new IssuePagerFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
