/*
 * Shows the user's bookmarks as a staggered grid. A view-model LiveData feeds the list, and the
 * adapter emits open, delete and share events that drive the screen. Injected fields must be set
 * in performInjection before onCreate first reads the lazily built adapter and view model. Each
 * list update refreshes the adapter, the empty-state view and the options menu, whose clear-all
 * item is enabled only while the adapter has items. Deletions go through confirmation dialogs
 * built by small factory classes, and the column count is recomputed from the screen width when
 * the configuration changes.
 */
package com.raltalor.purple.android.app.purple.bookmarks;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.raltalor.purple.android.app.ActionBarConfig;
import com.raltalor.purple.android.app.NavigationHost;
import com.raltalor.purple.android.app.config.AppConfig2;
import com.raltalor.purple.android.app.menu.NavigationRepository;
import com.raltalor.purple.android.app.bookmarks.Bookmark;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.PurpleActivityComponent;
import com.raltalor.purple.android.app.purple.PurpleAppBaseFragment;
import com.raltalor.purple.android.app.purple.tracking.event.view.BookmarksEvent;
import com.raltalor.purple.android.commons.extensions.DependencyResolver;
import com.raltalor.purple.android.commons.extensions.LiveDataExtKt;
import com.raltalor.purple.android.commons.util.FragmentTransactions;
import com.raltalor.purple.android.kiosk.purple.model.ContentIdKt;
import com.raltalor.purple.android.presenter.storytelling.GenericViewModelFactory;
import com.raltalor.purple.android.presenter.storytelling.pageshare.ShareIntentFactory;
import com.raltalor.purple.android.presenter.storytelling.pageshare.SharingManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.rxkotlin.DisposableKt;

import java.util.HashMap;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import mu.KLogging;

public final class BookmarksFragment
  extends PurpleAppBaseFragment
{
  public static final BookmarksFragment.Companion companion = new BookmarksFragment.Companion();
  /**
   * Lookup cache for findCachedViewById, created on first use and cleared when the view is
   * destroyed.
   */
  private HashMap viewCache2;
  /**
   * Filled by component.inject in performInjection; the lazy adapter, onStart and the share path
   * read these fields without null checks.
   */
  public AppConfig2 configurationManager;
  public GenericViewModelFactory<BookmarksViewModel> viewModelFactory;
  public NavigationRepository appMenuManager;
  public SharingManager sharingManager;
  /**
   * Built on the first getBookmarksAdapter call, so configurationManager must already be injected;
   * the same adapter lives as long as this fragment instance and is reattached in onViewCreated.
   */
  private final Lazy bookmarksAdapterDelegate = LazyKt.lazy(() -> new BookmarksAdapter(DependencyResolver.resolve(this), getConfigurationManager()));
  private final Lazy viewModelDelegate = LazyKt.lazy(() -> ViewModelProviders.of(this, (ViewModelProvider.Factory)getViewModelFactory()).get(BookmarksViewModel.class));
  private RecyclerView bookmarksRecyclerView;
  /**
   * Empty-state view; it stays null until onViewCreated, which is why the bookmarks observer
   * checks it.
   */
  private View noBookmarksGroup;
  
  public BookmarksFragment() {}
  
  public final AppConfig2 getConfigurationManager()
  {
    return configurationManager;
  }
  
  public final GenericViewModelFactory<BookmarksViewModel> getViewModelFactory()
  {
    return viewModelFactory;
  }
  
  @Override
  public void performInjection(PurpleActivityComponent component)
  {
    component.inject(this);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    // Observed with the fragment itself as lifecycle owner, so updates can arrive before the view
    // exists; the adapter still gets them, while the empty view is skipped when still null.
    LiveDataExtKt.observeWith(getViewModel().getBookmarks(), (LifecycleOwner)this, (Function1<List<BookmarksAdapter.IssueBookmark>, Unit>)bookmarks -> {
      companion.getLogger().debug(() -> "Bookmarks: " + String.valueOf(bookmarks));
      // Null emissions are ignored, leaving the previous list in place.
      if (bookmarks != null)
      {
        getBookmarksAdapter().setBookmarks(bookmarks);
        FragmentActivity activity = getActivity();
        if (activity != null) {
          // Triggers onPrepareOptionsMenu so the clear-all item follows the new item count.
          activity.invalidateOptionsMenu();
        }
        View view = noBookmarksGroup;
        if (view != null) {
          // An empty list shows the no-bookmarks group; any other count hides it.
          view.setVisibility(bookmarks.isEmpty() ? View.VISIBLE : View.GONE);
        }
      }
      return Unit.INSTANCE;
    });
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.fragment_bookmarks, container, false);
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    noBookmarksGroup = view.findViewById(R.id.group_no_bookmarks);
    RecyclerView localRecyclerView = (RecyclerView)view.findViewById(R.id.recycler_bookmarks);
    // The framework neither saves nor restores this list's own state; its contents come back
    // through the adapter and the observed bookmarks.
    localRecyclerView.setSaveEnabled(false);
    localRecyclerView.setAdapter((RecyclerView.Adapter)getBookmarksAdapter());
    localRecyclerView.setItemAnimator((RecyclerView.ItemAnimator)new DefaultItemAnimator());
    int spanCount = getSpanCount();
    // Orientation 1 is StaggeredGridLayoutManager.VERTICAL, so items fill spanCount columns and
    // scroll downward.
    localRecyclerView.setLayoutManager((RecyclerView.LayoutManager)new StaggeredGridLayoutManager(spanCount, 1));
    bookmarksRecyclerView = localRecyclerView;
  }
  
  @Override
  public void onStart()
  {
    super.onStart();
    NavigationRepository localAppMenuManager = appMenuManager;
    localAppMenuManager.selectItem("purple://app/bookmarks/open");
    getTrackingManager().trackViewEvent(new BookmarksEvent());
    CompositeDisposable subscriptions = getStartedSubscriptions();
    // Each start adds a new subscription to adapter events, delivered on the main thread; stream
    // errors are passed to BookmarkErrorLogger.
    Disposable disposable = getBookmarksAdapter().getBookmarkEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BookmarksAdapter.BookmarkEvent>()
    {
      @Override
      public void accept(BookmarksAdapter.BookmarkEvent event)
      {
        if ((event instanceof BookmarksAdapter.BookmarkEvent.OpenEvent))
        {
          openBookmark(((BookmarksAdapter.BookmarkEvent.OpenEvent)event).getIssueBookmark());
          return;
        }
        if ((event instanceof BookmarksAdapter.BookmarkEvent.DeleteEvent))
        {
          deleteBookmark(((BookmarksAdapter.BookmarkEvent.DeleteEvent)event).getIssueBookmark());
          return;
        }
        // Event types other than open, delete and share fall through with no effect.
        if ((event instanceof BookmarksAdapter.BookmarkEvent.ShareEvent)) {
          shareBookmark(((BookmarksAdapter.BookmarkEvent.ShareEvent)event).getIssueBookmark());
        }
      }
    }, BookmarkErrorLogger.INSTANCE);
    // Kept in the started-subscriptions set so it is disposed together with the rest of that set.
    DisposableKt.plusAssign(subscriptions, disposable);
  }
  
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
  {
    inflater.inflate(R.menu.fragment_bookmarks, menu);
  }
  
  @Override
  public void onPrepareOptionsMenu(Menu menu)
  {
    // Reads the adapter, not the LiveData, so it reflects the last non-null list applied by the
    // observer in onCreate.
    boolean hasBookmarks = getBookmarksAdapter().getItemCount() > 0;
    MenuItem clearBookmarksActionItem = menu.findItem(R.id.action_clear_bookmarks);
    // findItem returns null if the inflated menu lacks this id, in which case nothing changes.
    if (clearBookmarksActionItem != null) {
      clearBookmarksActionItem.setEnabled(hasBookmarks);
    }
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    boolean handled;
    if (item.getItemId() == R.id.action_clear_bookmarks)
    {
      // Nothing is deleted here; a confirmation dialog is shown under a fixed tag on the parent
      // fragment manager.
      FragmentTransactions.showDialog(getParentFragmentManager(), DeleteAllBookmarksDialogFragment.TAG, (FragmentTransactions.FragmentFactory)DeleteAllBookmarksDialogProvider.INSTANCE);
      handled = true;
    }
    else
    {
      handled = super.onOptionsItemSelected(item);
    }
    return handled;
  }
  
  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    RecyclerView localBookmarksRecyclerView = bookmarksRecyclerView;
    if (localBookmarksRecyclerView != null)
    {
      RecyclerView.LayoutManager layoutManager = localBookmarksRecyclerView.getLayoutManager();
      // Saving state from the old manager and restoring it into the new one keeps the scroll
      // position while the column count changes, for example from 2 to 3 columns.
      Parcelable layoutState = layoutManager != null ? layoutManager.onSaveInstanceState() : null;
      int spanCount = getSpanCount();
      StaggeredGridLayoutManager newLayoutManager = new StaggeredGridLayoutManager(spanCount, 1);
      newLayoutManager.onRestoreInstanceState(layoutState);
      localBookmarksRecyclerView.setLayoutManager((RecyclerView.LayoutManager)newLayoutManager);
    }
  }
  
  @Override
  protected void onRemoveViewReferences()
  {
    super.onRemoveViewReferences();
    // With the field null, later configuration changes skip the relayout.
    bookmarksRecyclerView = ((RecyclerView)null);
  }
  
  @Override
  public ActionBarConfig getActionBarConfig()
  {
    return new ActionBarConfig(true, false, false, getString(R.string.bookmarks), false, false, true, false);
  }
  
  private final void openBookmark(BookmarksAdapter.IssueBookmark issueBookmark)
  {
    Object activity = getActivity();
    // Opening works only when the host activity implements NavigationHost; otherwise the tap does
    // nothing.
    if (!(activity instanceof NavigationHost)) {
      activity = null;
    }
    activity = (NavigationHost)activity;
    if (activity != null) {
      ((NavigationHost)activity).showPage(issueBookmark.getBookmark());
    }
  }
  
  private final void deleteBookmark(BookmarksAdapter.IssueBookmark issueBookmark)
  {
    // Deletion is deferred to a per-bookmark confirmation dialog built from this bookmark.
    FragmentTransactions.showDialog(getParentFragmentManager(), DeleteBookmarkDialogFragment.TAG, (FragmentTransactions.FragmentFactory)new DeleteBookmarkDialogProvider(issueBookmark));
  }
  
  private final void shareBookmark(BookmarksAdapter.IssueBookmark issueBookmark)
  {
    Bookmark bookmark = issueBookmark.getBookmark();
    String publicationId = bookmark.getPublicationId();
    String issueBundleIdInternal = bookmark.getContentId();
    // Bookmarks without a publication id or content id cannot produce a share link and are skipped
    // with no feedback.
    if ((publicationId != null) && (issueBundleIdInternal != null))
    {
      SharingManager localSharingManager = sharingManager;
      // The stored content id is converted to an issue id before the link is built.
      String link = localSharingManager.createShareLink(publicationId, bookmark.getContentName(), bookmark.getPageId(), bookmark.getTitle(), ContentIdKt.getIssueId(issueBundleIdInternal));
      FragmentActivity activity = requireActivity();
      startActivity(ShareIntentFactory.createShareIntent(link, (Activity)activity));
    }
  }
  
  // number of columns that fit the screen width at the minimum item width
  private final int getSpanCount()
  {
    Resources resources = getResources();
    float density = resources.getDisplayMetrics().density;
    // getDimension returns pixels, so dividing by density gives dp to match screenWidthDp: for
    // example 480px at density 2.0 is 240dp, and a 600dp screen gives floor(2.5) = 2 columns.
    float minItemWidth = getResources().getDimension(R.dimen.list_item_bookmarks_min_width) / density;
    resources = getResources();
    // A screen narrower than one item yields 0, which coerceAtLeast raises to 1 column.
    return kotlin.ranges.RangesKt.coerceAtLeast((int)Math.floor(resources.getConfiguration().screenWidthDp / minItemWidth), 1);
  }
  
  public static final BookmarksFragment newInstance()
  {
    return companion.newInstance();
  }
  
  private final BookmarksAdapter getBookmarksAdapter()
  {
    return (BookmarksAdapter)bookmarksAdapterDelegate.getValue();
  }
  
  private final BookmarksViewModel getViewModel()
  {
    return (BookmarksViewModel)viewModelDelegate.getValue();
  }
  
  @Override
  public void clearFindViewByIdCache()
  {
    if (viewCache2 != null) {
      viewCache2.clear();
    }
  }
  
  @Override
  public View findCachedViewById(int viewId)
  {
    if (viewCache2 == null) {
      viewCache2 = new HashMap();
    }
    View view = (View)viewCache2.get(viewId);
    if (view == null)
    {
      View v = getView();
      if (v == null) {
        return null;
      }
      view = v.findViewById(viewId);
      viewCache2.put(viewId, view);
    }
    return view;
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    // Clearing the cache here stops views from the destroyed hierarchy being returned after the
    // view is recreated.
    clearFindViewByIdCache();
  }
  
  public static final class Companion
    extends KLogging
  {
    private Companion() {}
    
    public final BookmarksFragment newInstance()
    {
      BookmarksFragment fragment = new BookmarksFragment();
      // Starts with an empty arguments bundle, so getArguments is non-null from creation.
      fragment.setArguments(new Bundle());
      return fragment;
    }
  }
}
