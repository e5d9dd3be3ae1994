/*
 * Fragment that shows an issue's pages in a ViewPager and reacts to what the pages ask for. It is
 * injected from its parent BaseContentLoaderFragment's component and builds the pager and adapter
 * in onCreateView. In onViewCreated it loads the issue through its view model, fills the adapter
 * and picks the first page. Each newly shown page reaches setContent, which stores the soft
 * bookmark and sends tracking events; that page is then the target of bookmarking, sharing and the
 * TOC. Page links arrive as widget actions through performAction, and as action URLs through
 * handleActionUrl while the fragment is resumed.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.raltalor.purple.android.app.ActionUrl;
import com.raltalor.purple.android.app.ActionUrlHandler;
import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.NavigationHost;
import com.raltalor.purple.android.app.WebFragmentContext;
import com.raltalor.purple.android.app.bookmarks.Bookmark;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.presenter.PurplePresenterActivity;
import com.raltalor.purple.android.commons.bundle.Content;
import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.commons.deeplink.PurpleUrlPatterns;
import com.raltalor.purple.android.content.ContentProvider;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.kiosk.purple.model.ContentIdUtil;
import com.raltalor.purple.android.presenter.PresenterFacade;
import com.raltalor.purple.android.presenter.TrackerRegistry;
import com.raltalor.purple.android.presenter.storytelling.analytics.content.ContentPageOpenedEvent;
import com.raltalor.purple.android.presenter.storytelling.analytics.content.ContentSharedEvent;
import com.raltalor.purple.android.presenter.storytelling.analytics.content.TocOpenedEvent;
import com.raltalor.purple.android.presenter.storytelling.analytics.content.TocPreviewOpenedEvent;
import com.raltalor.purple.android.presenter.storytelling.analytics.content.UrlOpenedEvent;
import com.raltalor.purple.android.presenter.storytelling.analytics.page.PageEvent;
import com.raltalor.purple.android.presenter.storytelling.analytics.page.TocEvent;
import com.raltalor.purple.android.presenter.storytelling.pageshare.MultiPageShareDialogFragment;
import com.raltalor.purple.android.presenter.storytelling.pageshare.SharingManager;
import com.raltalor.purple.android.presenter.storytelling.toc.TocEntrySource;
import com.raltalor.purple.android.presenter.storytelling.toc.TocPopupWindow;
import com.raltalor.purple.script.engine.AppConfiguration;
import com.raltalor.purple.storytellingengine.android.widget.action.ActionUrlAction;
import com.raltalor.purple.storytellingengine.android.widget.action.JumpToPageWidget;
import com.raltalor.purple.storytellingengine.android.widget.action.OpenActionWidget;
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenFileAction;
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenWebUrlAction;
import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction;
import com.raltalor.purple.storytellingengine.android.widget.stage.JumpToElementAlignment;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The pages of an issue, page by page, with the TOC and sharing in the toolbar; jumps and links from the pages end here.
 */
public class IssuePagerFragment extends StorytellingPresenterBaseFragment implements HasIssuePagerFragmentComponent, StorytellingCallbacks, ActionUrlHandler {

    private static final Logger logger = LoggerFactory.getLogger(IssuePagerFragment.class);

    /**
     * Set by the component's inject call in performInjection, hence package-visible and not final;
     * none of them may be used before that call.
     */
    AppConfiguration scriptEngine;
    StorytellingFragmentFactory storytellingFragmentFactory;
    PresenterFacade presenterContext;
    ContentProvider purpleContentProvider;
    TrackerRegistry trackingService;
    IssueDataSource issuePagerConfiguration;
    PresenterMode presenterMode;
    GenericViewModelFactory<IssuePagerFragmentViewModel> viewModelFactory;
    ActionUrlManager actionUrlManager;
    SharingManager sharingManager;
    KioskService kioskPurchasesManager;

    /**
     * Built in performInjection from the parent's component; null until then.
     */
    private IssuePagerFragmentComponent issuePagerFragmentComponent;

    /**
     * Holds the issue load, file lookups, element searches and bookmark writes. Calling clear, not
     * dispose, in onDestroyView cancels them yet lets a new view add subscriptions again.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Exists only between onCreateView and onDestroyView.
     */
    private ViewPager pager;

    private ContentPagerAdapter adapter;

    /**
     * The page last reported through setContent, null until the first page shows; bookmarking and
     * single-page sharing need it.
     */
    private Content currentContent;

    /**
     * Set by showToc, dismissed on scrolling, and dismissed and cleared when the view is
     * destroyed.
     */
    private TocPopupWindow tocPopupWindow;

    private IssuePagerFragmentViewModel viewModel;

    @Override
    protected void performInjection(Context context) {
        // Throws unless the fragment is a child of a BaseContentLoaderFragment, whose component is
        // the parent of this one.
        final BaseContentLoaderFragment contentLoaderFragment = (BaseContentLoaderFragment) requireParentFragment();
        issuePagerFragmentComponent = contentLoaderFragment.getContentLoaderComponent()
                .issuePagerFragmentComponentBuilder()
                .issuePagerModule(new StorytellingModule(requireArguments()))
                .build();
        issuePagerFragmentComponent.inject(this);
        // Without this call the options menu callbacks below are not invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public IssuePagerFragmentComponent getIssuePagerFragmentComponent() {
        return issuePagerFragmentComponent;
    }

    /**
     * Returns the same component as getIssuePagerFragmentComponent; both return null before
     * injection.
     */
    public IssuePagerFragmentComponent issuePagerComponent() {
        return issuePagerFragmentComponent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pager = new ViewPager(inflater.getContext());
        // A fixed view id lets the pager save and restore its state with the view hierarchy.
        pager.setId(R.id.pager_presenter_pages);
        adapter = new ContentPagerAdapter(this, storytellingFragmentFactory, kioskPurchasesManager, presenterMode);
        return pager;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to this fragment, so the view model and its loaded data outlive configuration
        // changes.
        viewModel = new ViewModelProvider(this, viewModelFactory).get(IssuePagerFragmentViewModel.class);
        disposables.add(viewModel.loadIssue().subscribe(issue -> {
            final String lastReadPageId = viewModel.loadSoftBookmark(); // before the pager shows (and keeps) its first page
            // The adapter is filled before it is attached, so the pager's first layout uses the
            // full page list.
            adapter.loadIssue(issue, getContentBundle().getIndex());
            pager.setAdapter(adapter);
            // After recreation the pager keeps the page it restores, so the initial page is chosen
            // only on first creation.
            if (savedInstanceState == null) {
                openInitialPage(lastReadPageId);
            }
        }, error -> logger.warn("Could not load the issue {}", issuePagerConfiguration.getIssueId(), error)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so page links reach the fragment on screen.
        actionUrlManager.addActionUrlHandler(this);
    }

    @Override
    public void onPause() {
        actionUrlManager.removeActionUrlHandler(this);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Cleared first so no pending callback reaches the pager after it is set to null below.
        disposables.clear();
        if (tocPopupWindow != null) {
            // The popup is tied to this view and must not outlive it.
            tocPopupWindow.dismiss();
            tocPopupWindow = null;
        }
        pager = null;
        super.onDestroyView();
    }

    // the page given to the reader: a page index (asked before the pager existed, or the reader's EXTRA_INITIAL_PAGE), a
    // bookmark's page, the activity's page id or alias, the link it was opened by (EXTRA_JUMP_TO_ELEMENT), or the page last read
    private void openInitialPage(String lastReadPageId) {
        final Intent intent = requireActivity().getIntent();
        // -1 means unset; the fragment argument wins over the activity's EXTRA_INITIAL_PAGE.
        int initialPage = requireArguments().getInt("ARG_INITIAL_PAGE", -1);
        if (initialPage < 0) {
            initialPage = intent.getIntExtra("EXTRA_INITIAL_PAGE", -1);
        }
        final Bookmark bookmark = requireArguments().getParcelable("ARG_BOOKMARK");
        // Only the first source present is used. For example, with no index and no bookmark, an
        // EXTRA_PAGE_ID extra is used even if a page was read before. An index that matches no
        // page changes nothing, so the pager stays on its first position.
        if (initialPage >= 0) {
            openIssuePage(initialPage);
        } else if (bookmark != null) {
            performAction(new JumpToPageWidget(bookmark.getPageId()));
        } else if (intent.getStringExtra(PurplePresenterActivity.EXTRA_PAGE_ID) != null) {
            performAction(new JumpToPageWidget(intent.getStringExtra(PurplePresenterActivity.EXTRA_PAGE_ID)));
        } else if (intent.getStringExtra("EXTRA_JUMP_TO_ELEMENT") != null) {
            openLink(intent.getStringExtra("EXTRA_JUMP_TO_ELEMENT"));
        } else if (lastReadPageId != null) {
            performAction(new JumpToPageWidget(lastReadPageId));
        }
    }

    // the link the issue was opened by: purple://kiosk/issue/{id}/page/{page alias}/open, or .../open, with #{element id}
    // for the element to jump to (on the given page, else on the first page holding it)
    private void openLink(String link) {
        final java.util.regex.Matcher page = com.raltalor.purple.android.commons.deeplink.PurpleUrlPatterns.issuePageOpenPattern.matcher(link);
        // Built from the link's fragment part. A null target means the link names no element, so
        // only the page jump applies.
        final ElementJumpTarget element = ElementJumpTarget.create(Uri.parse(link).getFragment(), JumpToElementAlignment.TOP_LEFT);
        if (element == null) {
            // A link with no element that does not match the page pattern opens nothing.
            if (page.matches()) {
                performAction(new JumpToPageWidget(Uri.decode(page.group(2))));
            }
        } else if (page.matches()) {
            // If the page is unknown, findContent gives null, indexOf gives -1, and jumpToElement
            // only logs.
            jumpToElement(adapter.getContents().indexOf(findContent(Uri.decode(page.group(2)))), element);
        } else {
            // The background search reads a copy of the page list, taken on the main thread.
            final java.util.List<Content> contents = new java.util.ArrayList<>(adapter.getContents());
            // Each page's stage file is parsed on an io thread, and the position comes back on the
            // main thread, where the pager is changed.
            disposables.add(Single.fromCallable(() -> findPageOf(contents, element.getElementId())).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(position -> jumpToElement(position, element),
                            error -> logger.warn("Could not find the page of the element {}", element.getElementId(), error)));
        }
    }

    // the position of the first of the pages whose stage file holds an element of the given id or alias, -1 for none
    private int findPageOf(java.util.List<Content> contents, String idOrAlias) {
        for (int i = 0; i < contents.size(); i++) {
            // Try-with-resources closes each stage stream, also when the element is found and the
            // method returns early.
            try (java.io.InputStream stage = purpleContentProvider.openStream(contents.get(i).getTargetUrl())) {
                // All elements of the stage are compared in document order. The first page holding
                // a match wins, even if later pages hold it too.
                final NodeList elements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stage).getElementsByTagName("*");
                for (int j = 0; j < elements.getLength(); j++) {
                    final Element element = (Element) elements.item(j);
                    if (idOrAlias.equals(element.getAttribute("id")) || idOrAlias.equals(element.getAttribute("alias"))) {
                        return i;
                    }
                }
            } catch (Exception e) {
                // A page that cannot be opened or parsed is logged and treated as not holding the
                // element, and the search goes on.
                logger.warn("Could not read the page {}", contents.get(i).getTargetUrl(), e);
            }
        }
        return -1;
    }

    // opens the page at the given position, whose stage then jumps to the element
    private void jumpToElement(int position, ElementJumpTarget element) {
        // -1 comes from findPageOf, or from indexOf for an unknown page.
        if (position < 0) {
            logger.warn("No page holds the element {}", element.getElementId());
        } else if (adapter.getCurrentItem() != null && adapter.getCurrentItem().second == position) {
            adapter.getCurrentItem().first.jumpToElement(element.getElementId(), element.getAlignment());
        } else {
            // Otherwise the jump is left with the adapter for that position before the pager moves
            // there without animation.
            adapter.setPendingJump(position, element);
            pager.setCurrentItem(position, false);
        }
    }

    private ContentBundle getContentBundle() {
        return issuePagerConfiguration.getContentBundle();
    }

    /**
     * Shows the page with the given page index.
     */
    public void openIssuePage(int pageIndex) {
        // The page index is the content's own number, not its pager position. The first content
        // with a matching index wins, and no match leaves the pager as it is. Needs the adapter
        // loaded and the view alive.
        for (int i = 0; i < adapter.getContents().size(); i++) {
            if (adapter.getContents().get(i).getPageIndex() == pageIndex) {
                pager.setCurrentItem(i, false);
                return;
            }
        }
    }

    /**
     * The page now shown (a page fragment was resumed).
     */
    public void setContent(Content content) {
        // Identity check: a page fragment resumed again with the same content does not store the
        // bookmark or track twice, and null is ignored.
        if (content != null && content != currentContent) {
            currentContent = content;
            // This is the page loadSoftBookmark returns when the issue is next opened, if no other
            // initial page applies.
            viewModel.storeSoftBookmark(content);
            trackingService.registerTracker(new ContentPageOpenedEvent(issuePagerConfiguration.getContentId(), issuePagerConfiguration.getContentName(), content));
            trackingService.registerTracker(new PageEvent(issuePagerConfiguration.getContentId(), issuePagerConfiguration.getContentName(), content));
        }
    }

    public Content getCurrentContent() {
        return currentContent;
    }

    /** Whether a page is shown. */
    public boolean isContentVisible() {
        return currentContent != null;
    }

    /** The tracking parameters of the content shown. */
    public java.util.Map<String, String> getTrackingParams() {
        final java.util.Map<String, String> params = new java.util.HashMap<>(2);
        params.put("contentId", issuePagerConfiguration.getContentId());
        params.put("contentName", issuePagerConfiguration.getContentName());
        return params;
    }

    public void onCurrentFragmentChanged(StorytellingFragment storytellingFragment) {
        // A page fragment with no content leaves the current page unchanged.
        setContent(storytellingFragment.getContent());
    }

    public void onContainerScrolled(int offset) {
        if (tocPopupWindow != null) {
            // Any scroll of the page container closes an open TOC popup.
            tocPopupWindow.dismiss();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The TOC item needs both the TOC button switch and at least one navigation in the bundle.
        if (issuePagerConfiguration.isTocButtonEnabled() && !getContentBundle().getNavigations().isEmpty()) {
            menu.add(Menu.NONE, R.id.action_presenter_toc, Menu.NONE, R.string.presenter_toc).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        if (issuePagerConfiguration.isBookmarksEnabled()) {
            // Bookmark and share items are added when enabled. Each shows as an icon only when its
            // icon flag is set, and otherwise in the overflow menu.
            menu.add(Menu.NONE, R.id.action_presenter_bookmark, Menu.NONE, R.string.presenter_bookmark)
                    .setShowAsAction(issuePagerConfiguration.isBookmarkIconEnabled() ? MenuItem.SHOW_AS_ACTION_IF_ROOM : MenuItem.SHOW_AS_ACTION_NEVER);
        }
        if (issuePagerConfiguration.isContentShareEnabled()) {
            menu.add(Menu.NONE, R.id.action_presenter_share, Menu.NONE, R.string.share)
                    .setShowAsAction(issuePagerConfiguration.isContentShareIconEnabled() ? MenuItem.SHOW_AS_ACTION_IF_ROOM : MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_presenter_toc) {
            showToc();
            return true;
        }
        // Without a shown page, the bookmark item falls through to the superclass, which decides
        // the return value.
        if (item.getItemId() == R.id.action_presenter_bookmark && currentContent != null) {
            bookmark(IssuePagerFragmentViewModel.BookmarkAction.TOGGLE);
            return true;
        }
        if (item.getItemId() == R.id.action_presenter_share) {
            // Multi-page sharing opens a dialog even with no page shown, but single-page sharing
            // needs a current page. The item counts as handled either way.
            if (issuePagerConfiguration.isMultiplePageShareEnabled()) {
                new MultiPageShareDialogFragment().show(getChildFragmentManager(), MultiPageShareDialogFragment.TAG);
            } else if (currentContent != null) {
                sharePage(currentContent);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void bookmark(IssuePagerFragmentViewModel.BookmarkAction action) {
        // The thumbnail is drawn now, on the calling thread, before the view model stores the
        // bookmark.
        disposables.add(viewModel.bookmark(currentContent, thumbnail(), action)
                .subscribe(() -> logger.debug("Bookmark {}", action), error -> logger.warn("Could not bookmark the page", error)));
    }

    // the page now shown as the bookmark's thumbnail
    private Bitmap thumbnail() {
        // Bitmap.createBitmap rejects a zero width or height, so a pager not yet laid out gives no
        // thumbnail.
        if (pager.getWidth() == 0 || pager.getHeight() == 0) {
            return null;
        }
        // Full pager size at four bytes a pixel: a 1080 by 1920 pager takes 1080 × 1920 × 4 =
        // 8,294,400 bytes.
        final Bitmap thumbnail = Bitmap.createBitmap(pager.getWidth(), pager.getHeight(), Bitmap.Config.ARGB_8888);
        pager.draw(new Canvas(thumbnail));
        return thumbnail;
    }

    public void showToc() {
        final View view = requireView();
        // A new popup is built on each call, sized to four fifths of the view using integer
        // division; for example, a 1080 by 1795 view gives 864 by 1436.
        tocPopupWindow = new TocPopupWindow(requireContext(), this, getContentBundle(), purpleContentProvider,
                new TocEntrySource(issuePagerConfiguration.isTocPageLabelsEnabled()), currentContent,
                new TocPopupWindow.Size(view.getWidth() * 4 / 5, view.getHeight() * 4 / 5));
        tocPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        // Two events are sent each time: a preview or normal TOC-opened event chosen by the
        // preview flag, plus a TocEvent.
        trackingService.registerTracker(issuePagerConfiguration.isPreview()
                ? new TocPreviewOpenedEvent(issuePagerConfiguration.getContentId(), issuePagerConfiguration.getContentName())
                : new TocOpenedEvent(issuePagerConfiguration.getContentId(), issuePagerConfiguration.getContentName()));
        trackingService.registerTracker(new TocEvent(issuePagerConfiguration.getContentId(), issuePagerConfiguration.getContentName()));
    }

    public TocPopupWindow getTocPopupWindow() {
        return tocPopupWindow;
    }

    /**
     * Shares the link of the given page, when the app has a page share link.
     */
    public void sharePage(Content page) {
        // The publication id is derived from the content id. The page is named by its alias when
        // it has one, else by its id, and its title is localised only when titles exist.
        final String link = sharingManager.createShareLink(ContentIdUtil.getPublicationIdFromContentId(issuePagerConfiguration.getContentId()),
                issuePagerConfiguration.getContentName(), page.getAlias() != null ? page.getAlias() : page.getId(),
                page.getTitles() != null ? com.raltalor.purple.android.commons.bundle.ContentBundleLoader.selectLocalized(page.getTitles()) : null,
                issuePagerConfiguration.getIssueId());
        // Null means the app has no page share link, and nothing is shared or tracked then.
        if (link == null) {
            logger.warn("No page share link for {}", page.getId());
            return;
        }
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, link);
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
        // Tracked once the chooser is started, whether or not the user completes the share.
        trackingService.registerTracker(new ContentSharedEvent(issuePagerConfiguration.getContentId(), issuePagerConfiguration.getContentName()));
    }

    @Override
    public void performAction(WidgetAction action) {
        // Actions are matched by type in this order, and any other action type is ignored.
        if (action instanceof JumpToPageWidget) {
            jumpToPage(((JumpToPageWidget) action).getPageId());
        } else if (action instanceof ActionUrlAction) {
            actionUrlManager.handleActionUrl(((ActionUrlAction) action).getUrl());
        } else if (action instanceof STOpenWebUrlAction) {
            final STOpenWebUrlAction open = (STOpenWebUrlAction) action;
            // Only the EXTERNAL target leaves the app; the other options are passed to the in-app
            // navigation.
            openUrl(open.getUrl(), open.getTarget() == STOpenWebUrlAction.Target.EXTERNAL, open.isShowToolbar(), open.isHideStatusBar(), open.isShowNavigation());
        } else if (action instanceof STOpenFileAction) {
            final STOpenFileAction open = (STOpenFileAction) action;
            // the package's folder comes from the content database, off the main thread
            disposables.add(Single.fromCallable(() -> resolveFile(open.getUrl())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(url -> openUrl(url, open.getTarget() == STOpenFileAction.Target.EXTERNAL, open.isShowToolbar(), open.isHideStatusBar(), open.isShowNavigation()),
                            error -> logger.warn("Could not open the file {}", open.getUrl(), error)));
        } else if (action instanceof OpenActionWidget) {
            final String url = ((OpenActionWidget) action).getUrl();
            // Registered action URL handlers get the URL first. Only an unhandled URL is opened
            // in-app, with the toolbar and navigation shown and the status bar kept.
            if (!actionUrlManager.handleActionUrl(url)) {
                openUrl(url, false, true, false, true);
            }
        }
    }

    // the links of a page to the issue shown: another page (by id, alias or index), the TOC, sharing a page, a bookmark
    @Override
    public boolean handleActionUrl(ActionUrl actionUrl) {
        final String url = actionUrl.getUri().toString();
        // Patterns are tried in this order and the first match decides. A share or page link for
        // an unknown page returns false, leaving the URL unhandled.
        final java.util.regex.Matcher share = PurpleUrlPatterns.contentPageAliasSharePattern.matcher(url);
        if (share.matches()) {
            final Content page = getContentBundle().getIndex().findContentByAlias(Uri.decode(share.group(1)));
            if (page != null) {
                sharePage(page);
            }
            return page != null;
        }
        if (PurpleUrlPatterns.contentPageOpenPattern.matcher(url).matches()) {
            // The whole URL is looked up as a page target URL.
            final Content page = getContentBundle().getIndex().findContentByTargetUrl(url);
            if (page != null) {
                performAction(new JumpToPageWidget(page.getId()));
            }
            return page != null;
        }
        if (PurpleUrlPatterns.tocOpenPattern.matcher(url).matches()) {
            showToc();
            return true;
        }
        // Bookmark links only add, never toggle, and need a shown page; without one the URL is
        // left unhandled.
        if (PurpleUrlPatterns.bookmarkAddPattern.matcher(url).matches() && currentContent != null) {
            bookmark(IssuePagerFragmentViewModel.BookmarkAction.ADD_ONCE);
            return true;
        }
        return false;
    }

    private Content findContent(String pageIdOrAlias) {
        // The id is tried before the alias, so an alias equal to another page's id resolves to
        // that other page.
        final Content content = getContentBundle().getIndex().findContentById(pageIdOrAlias);
        return content != null ? content : getContentBundle().getIndex().findContentByAlias(pageIdOrAlias);
    }

    private void jumpToPage(String pageIdOrAlias) {
        final Content content = findContent(pageIdOrAlias);
        // -1 both for an unknown page and for one the adapter does not hold.
        final int position = content != null ? adapter.getContents().indexOf(content) : -1;
        if (position >= 0) {
            pager.setCurrentItem(position, false);
        } else {
            logger.warn("No page {} to jump to", pageIdOrAlias);
        }
    }

    // a file of the issue as a file URL
    private String resolveFile(String path) {
        try {
            // Runs on an io thread. A path the content provider cannot resolve is returned
            // unchanged and opened as given.
            return Uri.fromFile(new File(purpleContentProvider.resolvePath(path))).toString();
        } catch (FileNotFoundException e) {
            return path;
        }
    }

    private void openUrl(String url, boolean external, boolean showToolbar, boolean hideStatusBar, boolean showNavigation) {
        // Every URL opened is tracked with the current page, which may be null, before the route
        // is chosen.
        trackingService.registerTracker(new UrlOpenedEvent(url, issuePagerConfiguration.getContentId(), issuePagerConfiguration.getContentName(), currentContent));
        // An external target, or an activity that cannot navigate in-app, opens the URL with an
        // ACTION_VIEW intent.
        if (external || !(requireActivity() instanceof NavigationHost)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            ((NavigationHost) requireActivity()).navigateWithOptions(url, false, showToolbar, false, !hideStatusBar, showNavigation, new WebFragmentContext());
        }
    }
}
