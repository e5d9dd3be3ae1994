/*
 * Shows a content bundle's table of contents in a popup: the constructor finds the bundle's TOC
 * navigation, lists its nodes through a TocAdapter, selects the node for the current content and
 * scrolls to it after the first layout. Tapping an entry resolves its target URL to bundle
 * content, asks the presenter to jump there and dismisses the popup; the close button also
 * dismisses it. On tablets the height is the smaller of the given size's height and the measured
 * content height, elsewhere the given size is applied as is, and updatePosition reapplies the same
 * rule. The content view is registered with ViewServer on creation and removed on dismiss.
 */
package com.raltalor.purple.android.presenter.storytelling.toc;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.bundle.Content;
import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.commons.bundle.ContentBundleLoader;
import com.raltalor.purple.android.commons.bundle.Navigation;
import com.raltalor.purple.android.commons.bundle.NavigationNode;
import com.raltalor.purple.android.commons.color.ColorUtils;
import com.raltalor.purple.android.commons.util.AndroidUtils;
import com.raltalor.purple.android.content.ContentProvider;
import com.raltalor.purple.android.presenter.storytelling.StorytellingCallbacks;
import com.raltalor.purple.storytellingengine.android.widget.action.JumpToPageWidget;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts as both the close button's click listener and the adapter's entry listener, so all popup
 * taps end up here.
 */
public class TocPopupWindow extends PopupWindow implements View.OnClickListener, TocAdapter.OnEntryClickListener {

    private static final Logger LOG = LoggerFactory.getLogger(TocPopupWindow.class);

    private final ContentBundle contentBundle;

    private final Context context;

    private final StorytellingCallbacks presenter;

    private final ImageButton closeButton;

    private final RecyclerView recyclerView;

    private final TocAdapter tocAdapter;

    private final TocEntrySource tocSource;

    /**
     * Kept as a field so the one-shot layout listener can scroll it to the chosen entry.
     */
    final LinearLayoutManager layoutManager;

    /**
     * Height cap on tablets, set from the constructor's size and again from updatePosition; only
     * the tablet branches read or write it.
     */
    private int maxHeight;

    /**
     * Width and height handed to the popup; on tablets the height acts as a cap rather than a
     * fixed value.
     */
    public static class Size {

        private final int width;

        private final int height;

        public Size(final int width, final int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

    }

    /**
     * Offsets passed to PopupWindow.update when the popup is moved.
     */
    public static class Position {

        private final int xOffset;

        private final int yOffset;

        public Position(final int xOffset, final int yOffset) {
            this.xOffset = xOffset;
            this.yOffset = yOffset;
        }

        public int getXOffset() {
            return xOffset;
        }

        public int getYOffset() {
            return yOffset;
        }

    }

    /**
     * Everything is built eagerly here; if the bundle has no TOC navigation or it has no nodes, no
     * adapter is attached, no scroll is scheduled and the popup keeps WRAP_CONTENT for both
     * dimensions.
     */
    public TocPopupWindow(final Context context,
                          StorytellingCallbacks presenter,
                          ContentBundle contentBundle,
                          ContentProvider contentProvider,
                          TocEntrySource tocSource,
                          final Content currentContent,
                          final Size tocSize) {
        super(context);
        this.context = context;
        this.presenter = presenter;
        this.contentBundle = contentBundle;
        this.tocSource = tocSource;
        final LayoutInflater inflater = LayoutInflater.from(context);
        setAnimationStyle(android.R.style.Animation_Dialog);
        setOutsideTouchable(true);
        setFocusable(true);
        // Elevation exists only from API 21, so older devices get no shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElevation(AndroidUtils.toPixels(context, 24.0F));
        }
        // PopupWindow needs a background drawable for outside touches to dismiss it; a transparent
        // one leaves the layout's look unchanged.
        setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Provisional size, replaced with tocSize once a non-empty TOC is found.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Inflated with no parent because the popup owns the view, so it has no layout params yet.
        final View tocView = inflater.inflate(R.layout.popup_presenter_storytelling_toc, null);
        setContentView(tocView);

        recyclerView = (RecyclerView) tocView.findViewById(R.id.list_toc);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new TocItemDecoration(context));

        closeButton = (ImageButton) tocView.findViewById(R.id.btn_close_popup);
        final Drawable d = ColorUtils.tintWithColorStateList(context,
                                                             closeButton.getDrawable(), R.color.btn_popup_close);
        closeButton.setImageDrawable(d);
        closeButton.setOnClickListener(this);

        // Passing this makes onEntryClicked receive the taps on list entries.
        tocAdapter = new TocAdapter(contentProvider, context, tocSource, this);

        final int scrollIndex;
        final Navigation tocNavigation = ContentBundleLoader.findTocNavigation(contentBundle);
        if (tocNavigation != null) {
            tocAdapter.setNavigation(tocNavigation);
            final List<NavigationNode> navigationNodes = tocNavigation.getNavigationNodes();
            if (!navigationNodes.isEmpty()) {
                if (currentContent != null) {
                    // Picks the first node whose page id equals the current content id; the
                    // selected row is set only on this exact match.
                    final NavigationNode run = kotlin.collections.CollectionsKt.firstOrNull(navigationNodes, node -> isSameContent(currentContent, node));
                    if (run != null) {
                        // run comes from navigationNodes, so indexOf finds it and the index is
                        // never -1.
                        final int index = navigationNodes.indexOf(run);
                        tocAdapter.setSelectedPosition(index);
                        scrollIndex = index;
                    } else {
                        // fall back to the last navigation entry that starts at or before the current content
                        final int currentIndex = contentBundle.getIndex().getContents().indexOf(currentContent);
                        // Example: node indices 0, 4, 9 and current content at bundle index 6 give
                        // i = 1, since the loop stops at 9. If the current content is not in the
                        // bundle, currentIndex is -1 and the result stays 0. The break assumes
                        // nodes are ordered by ascending index.
                        int lastNavIndex = 0;
                        for (int i = 0, n = navigationNodes.size(); i < n; i++) {
                            final NavigationNode node = navigationNodes.get(i);
                            if (node.getIndex() <= currentIndex) {
                                lastNavIndex = i;
                            } else {
                                break;
                            }
                        }
                        scrollIndex = lastNavIndex;
                    }
                } else {
                    // With no current content, nothing is selected and the list starts at the top.
                    scrollIndex = 0;
                }

                recyclerView.setAdapter(tocAdapter);
                tocAdapter.notifyDataSetChanged();

                final int width = tocSize.getWidth();
                final int height;
                // On tablets the view is measured with the screen size as an upper bound to get
                // its natural height, then capped: with a cap of 800, a measured 500 gives 500 and
                // a measured 1200 gives 800.
                if (AndroidUtils.isTablet(context)) {
                    maxHeight = tocSize.getHeight();
                    final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                    final int windowHeight = displayMetrics.heightPixels;
                    final int windowWidth = displayMetrics.widthPixels;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        // Before KitKat only, this gives the parentless view some layout params
                        // ahead of measure; the measured size still comes from the specs below.
                        tocView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
                    }
                    tocView.measure(View.MeasureSpec.makeMeasureSpec(windowWidth, View.MeasureSpec.AT_MOST),
                                    View.MeasureSpec.makeMeasureSpec(windowHeight, View.MeasureSpec.AT_MOST));
                    height = Math.min(maxHeight, tocView.getMeasuredHeight());
                } else {
                    height = tocSize.getHeight();
                }

                setHeight(height);
                setWidth(width);

                tocView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(final View v, final int left, final int top, final int right,
                                               final int bottom, final int oldLeft, final int oldTop,
                                               final int oldRight, final int oldBottom) {
                        // The listener removes itself first so later layouts do not pull the list
                        // back to scrollIndex after the user has scrolled; scrolling waits for
                        // layout so the RecyclerView has a size to scroll in.
                        tocView.removeOnLayoutChangeListener(this);
                        layoutManager.scrollToPositionWithOffset(scrollIndex, 0);
                    }
                });
            }
        }
        // Registers the content view with ViewServer under a fixed name; dismiss unregisters it.
        com.android.debug.hv.ViewServer.get(context).addWindow(getContentView(), "TocPopupWindow");
    }

    /**
     * Matches on content id via equals, so the current content must have a non-null id.
     */
    private static Boolean isSameContent(final Content currentContent, final NavigationNode node) {
        return currentContent.getId().equals(node.getPageId());
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the listener after dismissing drops the button's reference to this popup.
        closeButton.setOnClickListener(null);
        com.android.debug.hv.ViewServer.get(getContentView().getContext()).removeWindow(getContentView());
    }

    @Override
    public void onEntryClicked(final int position) {
        // Entries with no target URL, or whose URL matches no content in the bundle, are ignored
        // and the popup stays open.
        final String targetUrl = tocAdapter.getEntry(position).getTargetUrl();
        if (targetUrl != null && contentBundle != null) {
            final Content targetContent = contentBundle.getIndex().findContentByTargetUrl(targetUrl);
            if (targetContent != null) {
                // The jump goes through the presenter as a JumpToPageWidget action keyed by the
                // target content's id.
                presenter.performAction(new JumpToPageWidget(targetContent.getId()));
                dismiss();
            }
        }
    }

    @Override
    public void onClick(final View v) {
        final int viewId = v.getId();
        // Only the close button is handled; clicks from any other view do nothing.
        switch (viewId) {
            case R.id.btn_close_popup:
                dismiss();
                break;
        }
    }

    /**
     * Moves the popup and resizes it: on tablets the content is re-measured and its height capped
     * by size's height while the width stays as is; on other devices size is applied exactly.
     */
    public void updatePosition(final Position position, final Size size) {
        if (AndroidUtils.isTablet(context)) {
            maxHeight = size.getHeight();
            final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            final int windowHeight = displayMetrics.heightPixels;
            final int windowWidth = displayMetrics.widthPixels;
            final View contentView = getContentView();
            contentView.measure(View.MeasureSpec.makeMeasureSpec(windowWidth, View.MeasureSpec.AT_MOST),
                                View.MeasureSpec.makeMeasureSpec(windowHeight, View.MeasureSpec.AT_MOST));
            // a width of -1 keeps the current width
            update(position.getXOffset(), position.getYOffset(), -1,
                   Math.min(maxHeight, contentView.getMeasuredHeight()));
        } else {
            update(position.getXOffset(), position.getYOffset(), size.getWidth(), size.getHeight());
        }
    }
}
