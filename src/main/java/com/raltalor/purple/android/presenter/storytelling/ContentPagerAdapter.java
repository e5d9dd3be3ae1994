/*
 * Supplies a fragment pager with one storytelling page for each pageable content entry of the
 * loaded issue, and tracks which page is showing. loadIssue stores the issue, keeps only entries
 * not marked as excluded from paging and asks the pager to refresh. getItem then builds each page
 * from the stored issue, its ownership and the presenter mode, so loadIssue must run before any
 * page is requested. Each setPrimaryItem call sets the page's active flag from the paused state,
 * records the page as current, applies a jump queued for that position and tells the presenter
 * fragment when the position changed.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.content.Context;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.bundle.Content;
import com.raltalor.purple.android.commons.bundle.ContentBundleLoader;
import com.raltalor.purple.android.commons.bundle.Index;
import com.raltalor.purple.android.commons.pager.BaseFragmentPagerAdapter;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.kiosk.purple.IssueUtils;
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.PreviewIssue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ContentPagerAdapter extends BaseFragmentPagerAdapter {
    private final KioskService kioskAccess;
    private final List<Content> contents;
    private BaseIssue issue;
    private final StorytellingFragmentFactory fragmentFactory;
    private final IssuePagerFragment presenter;
    /**
     * Last primary fragment and its position; null until the first primary item, which then counts
     * as a change because the previous position is taken as -1.
     */
    private Pair<StorytellingFragment, Integer> currentItem;
    /**
     * Queued jump as a position and a target; a later setPendingJump call replaces one not yet
     * applied.
     */
    private Pair<Integer, ElementJumpTarget> pendingJump;
    private final Context context;
    private boolean paused;
    private final PresenterMode presenterMode;

    @Override
    public Fragment getItem(int position) {
        Content content = this.contents.get(position);
        StorytellingFragment.StorytellingFragmentArguments args = new StorytellingFragment.StorytellingFragmentArguments();
        // For a preview, ownership is checked on the issue the preview wraps, while the metadata
        // still describes the preview itself.
        boolean isPreview = this.issue instanceof PreviewIssue;
        args.setPreviewContent(isPreview);
        args.setMetadata(IssueUtils.createIssueInfoBundle(this.issue));
        args.setPurchasedContent(this.kioskAccess.isOwned(isPreview ? ((PreviewIssue) this.issue).getIssue() : this.issue));
        args.setContent(content);
        // Only these two modes set a background colour; any other mode leaves it unset in the
        // arguments.
        switch (this.presenterMode) {
            case ISSUES:
                args.setBackgroundColor(ContextCompat.getColor(this.context, R.color.presenter_background_color));
                break;
            case ARTICLES:
                args.setBackgroundColor(ContextCompat.getColor(this.context, R.color.kiosk_channel_article_pager_background_color));
                break;
        }
        return this.fragmentFactory.createStorytellingFragment(args);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ContentBundleLoader.selectLocalized(this.contents.get(position).getTitles());
    }

    @Override
    public int getCount() {
        return this.contents.size();
    }

    // the page the pager now shows (decompiled as an override of destroyItem, where the page is one that goes)
    private void setCurrentItem(ViewGroup container, int position, Object object) {
        // Objects that are not storytelling fragments leave the current item and any queued jump
        // untouched.
        if (object instanceof StorytellingFragment) {
            int currPosition;
            StorytellingFragment storytellingFragment = (StorytellingFragment) object;
            Pair<StorytellingFragment, Integer> previousItem = this.currentItem;
            if (previousItem != null) {
                currPosition = previousItem.second.intValue();
            } else {
                currPosition = -1;
            }
            this.currentItem = Pair.create(storytellingFragment, position);
            // apply a jump that was requested for this page before it was shown
            Pair<Integer, ElementJumpTarget> jump = this.pendingJump;
            // Example: after setPendingJump(3, t), page 3 becoming primary makes it jump to t's
            // element with t's alignment and empties the queue; page 2 becoming primary instead
            // leaves the jump queued.
            if (!(jump == null || jump.first.intValue() != position)) {
                storytellingFragment.jumpToElement(this.pendingJump.second.getElementId(), this.pendingJump.second.getAlignment());
                this.pendingJump = null;
            }
            // the presenter is only told when the page actually changed
            if (currPosition != position) {
                this.presenter.onCurrentFragmentChanged(storytellingFragment);
            }
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (object instanceof StorytellingFragment) {
            ((StorytellingFragment) object).setActive(!this.paused);
        }
        super.setPrimaryItem(container, position, object);
        // The pager may report the same primary page many times; setCurrentItem limits the
        // presenter callback to real position changes.
        setCurrentItem(container, position, object);
    }

    public List<Content> getContents() {
        // A read-only view over the live list, so callers cannot change it but do see what a later
        // loadIssue puts in.
        return Collections.unmodifiableList(this.contents);
    }

    public BaseIssue getIssue() {
        return this.issue;
    }

    public void loadIssue(BaseIssue issue, Index index) {
        this.issue = issue;
        // Filtering into a copy first means the list is cleared and refilled in one step; if every
        // entry is excluded the pager gets zero pages.
        List<Content> arrayList = new ArrayList<>(index.getContents().size());
        for (Content content : index.getContents()) {
            if (!content.isExcludeFromPaging()) {
                arrayList.add(content);
            }
        }
        this.contents.clear();
        this.contents.addAll(arrayList);
        notifyDataSetChanged();
    }

    public Pair<StorytellingFragment, Integer> getCurrentItem() {
        return this.currentItem;
    }

    public void setPendingJump(int position, ElementJumpTarget target) {
        this.pendingJump = new Pair<>(position, target);
    }

    public void setPaused(boolean v) {
        this.paused = v;
    }

    ContentPagerAdapter(IssuePagerFragment presenterFragment, StorytellingFragmentFactory fragmentFactory, KioskService kioskAccess, PresenterMode presenterMode) {
        super(presenterFragment);
        // requireContext throws if the fragment is not attached, so the adapter must be built
        // while it is.
        Context r = presenterFragment.requireContext();
        this.context = r;
        this.fragmentFactory = fragmentFactory;
        this.kioskAccess = kioskAccess;
        this.presenterMode = presenterMode;
        this.contents = new ArrayList<>();
        this.presenter = presenterFragment;
    }
}
