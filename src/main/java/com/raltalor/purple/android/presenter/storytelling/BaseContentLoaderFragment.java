package com.raltalor.purple.android.presenter.storytelling;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.raltalor.purple.android.app.bookmarks.Bookmark;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.kiosk.purple.model.ContentIdUtil;
import com.raltalor.purple.android.kiosk.purple.model.TocStyle;
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;

import java.util.HashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Metadata;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import mu.KLogging;

@Metadata(mv = {1, 1, 16}, d1 = "\0~\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\t\n\u0002\u0018\u0002\n\u0002\b\b\n\u0002\u0010\u000b\n\u0002\b\u0007\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\u0002\b\b\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010$\n\u0002\b\u0003\n\u0002\u0010\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\b&\u0018\0 M2\u00020\u00012\u00020\u0002:\u0001MB\u0005\u00a2\u0006\u0002\u0010\u0003J\b\u00104\u001a\u000205H$J\b\u00106\u001a\u00020\u0018H&J\b\u00107\u001a\u00020\u0018H\u0014J\u0006\u00108\u001a\u000205J&\u00109\u001a\u0004\u0018\u00010:2\u0006\u0010;\u001a\u00020<2\b\u0010=\u001a\u0004\u0018\u00010>2\b\u0010?\u001a\u0004\u0018\u00010@H\u0016J\u000e\u0010A\u001a\u0002052\u0006\u0010B\u001a\u00020 J\u0010\u0010C\u001a\u0002052\u0006\u0010D\u001a\u00020EH\u0014J\u0010\u0010C\u001a\u0002052\u0006\u0010\u000e\u001a\u00020\u000fH$J\u0018\u0010F\u001a\u0002052\u0006\u0010G\u001a\u00020H2\u0006\u0010I\u001a\u00020JH\u0004J\b\u0010K\u001a\u000205H$J\u0018\u0010L\u001a\u0002052\u0006\u0010\n\u001a\u00020\u00052\u0006\u0010\u0014\u001a\u00020\u0005H$R\u001a\u0010\u0004\u001a\u00020\u0005X\u0084.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0006\u0010\u0007\"\u0004\b\b\u0010\tR\u001b\u0010\n\u001a\u00020\u00058FX\u0086\u0084\u0002\u00a2\u0006\f\n\u0004\b\f\u0010\r\u001a\u0004\b\u000b\u0010\u0007R\u001a\u0010\u000e\u001a\u00020\u000fX\u0086.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0010\u0010\u0011\"\u0004\b\u0012\u0010\u0013R\u001a\u0010\u0014\u001a\u00020\u0005X\u0084.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0015\u0010\u0007\"\u0004\b\u0016\u0010\tR\u001a\u0010\u0017\u001a\u00020\u0018X\u0084\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0019\u0010\u001a\"\u0004\b\u001b\u0010\u001cR\u001a\u0010\u001d\u001a\u00020\u0018X\u0084\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001d\u0010\u001a\"\u0004\b\u001e\u0010\u001cR\u000e\u0010\u001f\u001a\u00020 X\u0082\u000e\u00a2\u0006\u0002\n\0R\u001e\u0010!\u001a\u00020\"8\u0004@\u0004X\u0085.\u00a2\u0006\u000e\n\0\u001a\u0004\b#\u0010$\"\u0004\b%\u0010&R\u001a\u0010'\u001a\u00020\u0018X\u0084\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b(\u0010\u001a\"\u0004\b)\u0010\u001cR\u001a\u0010*\u001a\u00020+X\u0084.\u00a2\u0006\u000e\n\0\u001a\u0004\b,\u0010-\"\u0004\b.\u0010/R\u001e\u00100\u001a\u000e\u0012\u0004\u0012\u00020\u0005\u0012\u0004\u0012\u00020\u000501X\u00a6\u0004\u00a2\u0006\u0006\u001a\u0004\b2\u00103\u00a8\u0006N", d2 = {"Lcom/raltalor/purple/android/presenter/storytelling/BaseContentLoaderFragment;", "Lcom/raltalor/purple/android/presenter/storytelling/StorytellingPresenterBaseFragment;", "Lcom/raltalor/purple/android/presenter/storytelling/BaseContentLoaderView;", "()V", "contentAlias", "", "getContentAlias", "()Ljava/lang/String;", "setContentAlias", "(Ljava/lang/String;)V", "contentId", "getContentId", "contentId$delegate", "Lkotlin/Lazy;", "contentLoaderComponent", "Lcom/raltalor/purple/android/presenter/storytelling/ContentLoaderComponent;", "getContentLoaderComponent", "()Lcom/raltalor/purple/android/presenter/storytelling/ContentLoaderComponent;", "setContentLoaderComponent", "(Lcom/raltalor/purple/android/presenter/storytelling/ContentLoaderComponent;)V", "contentName", "getContentName", "setContentName", "contentShareIconDisabled", "", "getContentShareIconDisabled", "()Z", "setContentShareIconDisabled", "(Z)V", "isForceContentSharingEnabled", "setForceContentSharingEnabled", "pendingOpenIssuePage", "", "storytellingFragmentFactory", "Lcom/raltalor/purple/android/presenter/storytelling/StorytellingFragmentFactory;", "getStorytellingFragmentFactory", "()Lcom/raltalor/purple/android/presenter/storytelling/StorytellingFragmentFactory;", "setStorytellingFragmentFactory", "(Lcom/raltalor/purple/android/presenter/storytelling/StorytellingFragmentFactory;)V", "tocPageLabelsEnabled", "getTocPageLabelsEnabled", "setTocPageLabelsEnabled", "tocStyle", "Lcom/raltalor/purple/android/kiosk/purple/model/TocStyle;", "getTocStyle", "()Lcom/raltalor/purple/android/kiosk/purple/model/TocStyle;", "setTocStyle", "(Lcom/raltalor/purple/android/kiosk/purple/model/TocStyle;)V", "trackingParams", "", "getTrackingParams", "()Ljava/util/Map;", "hideProgress", "", "isContentVisible", "isTocMenuButtonEnabled", "onContainerScrolled", "onCreateView", "Landroid/view/View;", "inflater", "Landroid/view/LayoutInflater;", "container", "Landroid/view/ViewGroup;", "savedInstanceState", "Landroid/os/Bundle;", "openIssuePage", "pageIndex", "performInjection", "context", "Landroid/content/Context;", "showContent", "baseIssue", "Lcom/raltalor/purple/android/kiosk/purple/model/database/BaseIssue;", "contentBundle", "Lcom/raltalor/purple/android/commons/bundle/ContentBundle;", "showProgress", "trackOpenIssue", "Companion", "app-purple_release"})
public abstract class BaseContentLoaderFragment extends StorytellingPresenterBaseFragment {
    public static final BaseContentLoaderFragment.Companion Companion = new BaseContentLoaderFragment.Companion(null);
    private HashMap _$_findViewCache;
    private boolean contentShareIconDisabled;
    protected StorytellingFragmentFactory storytellingFragmentFactory;
    public ContentLoaderComponent contentLoaderComponent;
    protected String contentName;
    protected String contentAlias;
    protected TocStyle tocStyle;
    private boolean tocPageLabelsEnabled;
    private boolean isForceContentSharingEnabled;
    private final Lazy contentId$delegate = LazyKt.lazy((Function0) new BaseContentLoaderFragment$contentId$2(this));
    // Page to open once the pager fragment exists; -1 when none is pending.
    private int pendingOpenIssuePage = -1;

    @Metadata(mv = {1, 1, 16}, d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\n\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0080T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0080T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0004X\u0080T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\u0004X\u0080T\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\u0004X\u0080T\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\u0004X\u0080T\u00a2\u0006\u0002\n\0R\u000e\u0010\n\u001a\u00020\u0004X\u0080T\u00a2\u0006\u0002\n\0R\u000e\u0010\u000b\u001a\u00020\u0004X\u0080T\u00a2\u0006\u0002\n\0R\u000e\u0010\f\u001a\u00020\u0004X\u0080T\u00a2\u0006\u0002\n\0R\u000e\u0010\r\u001a\u00020\u0004X\u0080T\u00a2\u0006\u0002\n\0\u00a8\u0006\u000e", d2 = {"Lcom/raltalor/purple/android/presenter/storytelling/BaseContentLoaderFragment$Companion;", "Lmu/KLogging;", "()V", "ARG_CONTENT_ALIAS", "", "ARG_CONTENT_ID", "ARG_CONTENT_NAME", "ARG_CONTENT_SHARE_ICON_DISABLED", "ARG_CONTENT_VERSION", "ARG_FORCE_CONTENT_SHARING_ENABLED", "ARG_PREVIEW", "ARG_TOC_PAGE_LABELS_ENABLED", "ARG_TOC_STYLE", "TRACKING_SHARE_NAME", "app-purple_release"})
    public static final class Companion extends KLogging {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    protected abstract void performInjection(ContentLoaderComponent contentLoaderComponent);

    public abstract boolean isContentVisible();

    protected abstract void trackOpenIssue(String str, String str2);

    @Metadata(mv = {1, 1, 16}, d1 = "\0\b\n\0\n\u0002\u0010\u000e\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>", "", "invoke"})
    static final class BaseContentLoaderFragment$contentId$2 extends Lambda implements Function0 {
        final BaseContentLoaderFragment this$0;

        BaseContentLoaderFragment$contentId$2(BaseContentLoaderFragment $outer) {
            super(0);
            this.this$0 = $outer;
        }

        public final String invoke() {
            Bundle arguments = this.this$0.requireArguments();
            String string = arguments.getString("ARG_CONTENT_ID");
            if (string != null) {
                return string;
            }
            throw new IllegalStateException("No content id".toString());
        }
    }

    public final ContentLoaderComponent getContentLoaderComponent() {
        ContentLoaderComponent contentLoaderComponent2 = this.contentLoaderComponent;
        if (contentLoaderComponent2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("contentLoaderComponent");
        }
        return contentLoaderComponent2;
    }

    protected final String getContentName() {
        String str = this.contentName;
        if (str == null) {
            Intrinsics.throwUninitializedPropertyAccessException("contentName");
        }
        return str;
    }

    protected boolean isTocMenuButtonEnabled() {
        return true;
    }

    public abstract Map<String, String> getTrackingParams();

    @Override
    protected void performInjection(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Bundle arguments = requireArguments();
        String string = arguments.getString("ARG_CONTENT_NAME", "");
        Intrinsics.checkExpressionValueIsNotNull((Object) string, "arguments.getString(ARG_…, Constants.EMPTY_STRING)");
        this.contentName = string;
        String string2 = arguments.getString("ARG_CONTENT_ALIAS", null);
        if (string2 == null) {
            string2 = "";
        }
        this.contentAlias = string2;
        TocStyle[] values = TocStyle.values();
        this.tocStyle = values[arguments.getInt("ARG_TOC_STYLE")];
        this.tocPageLabelsEnabled = arguments.getBoolean("ARG_TOC_PAGE_LABELS_ENABLED", false);
        this.isForceContentSharingEnabled = arguments.getBoolean("ARG_FORCE_CONTENT_SHARING_ENABLED", false);
        this.contentShareIconDisabled = arguments.getBoolean("ARG_CONTENT_SHARE_ICON_DISABLED", false);
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof MultiIssueContentPresenterFragment) {
            ContentLoaderComponent contentLoaderComponent2 = ((MultiIssueContentPresenterFragment) parentFragment).getMultiIssueContentPresenterComponent().getBuilder().contentLoaderModule(new ContentLoaderModule(getContentId(), this.contentName)).bindIssueId(ContentIdUtil.getIssueIdFromContentId(getContentId())).build();
            this.contentLoaderComponent = contentLoaderComponent2;
            if (contentLoaderComponent2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("contentLoaderComponent");
            }
            performInjection(contentLoaderComponent2);
            return;
        }
        throw new IllegalStateException("parentFragment is not MultiIssueContentPresenterFragment");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        return layoutInflater.inflate(R.layout.fragment_loading_fragment_host, viewGroup, false);
    }

    protected final void showContent(BaseIssue baseIssue, ContentBundle contentBundle) {
        Intrinsics.checkParameterIsNotNull(baseIssue, "baseIssue");
        Intrinsics.checkParameterIsNotNull(contentBundle, "contentBundle");
        if (getChildFragmentManager().findFragmentById(R.id.container_fragment) == null) {
            FragmentActivity activity = requireActivity();
            Intrinsics.checkExpressionValueIsNotNull((Object) activity, "requireActivity()");
            Bookmark bookmark = null;
            Bookmark bookmark2 = (Bookmark) activity.getIntent().getParcelableExtra("EXTRA_BOOKMARK");
            if (bookmark2 != null && Intrinsics.areEqual((Object) bookmark2.getContentId(), (Object) getContentId())) {
                bookmark = bookmark2;
            }
            StorytellingFragmentFactory storytellingFragmentFactory2 = this.storytellingFragmentFactory;
            if (storytellingFragmentFactory2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("storytellingFragmentFactory");
            }
            boolean tocMenuButtonDisabled = !isTocMenuButtonEnabled();
            TocStyle tocStyle2 = this.tocStyle;
            if (tocStyle2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tocStyle");
            }
            Fragment fragment = storytellingFragmentFactory2.createIssuePagerFragment(baseIssue, contentBundle, tocMenuButtonDisabled, tocStyle2, this.tocPageLabelsEnabled, this.isForceContentSharingEnabled, this.contentShareIconDisabled, this.pendingOpenIssuePage, bookmark);
            this.pendingOpenIssuePage = -1;
            FragmentManager childFragmentManager = getChildFragmentManager();
            Intrinsics.checkExpressionValueIsNotNull((Object) childFragmentManager, "childFragmentManager");
            Looper mainLooper = Looper.getMainLooper();
            Intrinsics.checkExpressionValueIsNotNull((Object) mainLooper, "Looper.getMainLooper()");
            if (!(mainLooper.getThread() == Thread.currentThread())) {
                throw new IllegalStateException("Invalid usage: Can only be called from main thread".toString());
            }
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            Intrinsics.checkExpressionValueIsNotNull((Object) transaction, "beginTransaction()");
            transaction.add(R.id.container_fragment, fragment);
            transaction.commit();
        }
        hideProgress();
    }

    public final void onContainerScrolled() {
        Fragment fragment = null;
        if (isAdded()) {
            Fragment containerFragment = getChildFragmentManager().findFragmentById(R.id.container_fragment);
            if (containerFragment != null) {
                Intrinsics.checkExpressionValueIsNotNull((Object) containerFragment, "if (isAdded) childFragme…nt) ?: return else return");
                fragment = containerFragment;
            } else {
                return;
            }
        }
        if (fragment instanceof IssuePagerFragment) {
            ((IssuePagerFragment) fragment).onContainerScrolled(0);
        }
    }

    public final void openIssuePage(int i) {
        Fragment fragment = null;
        if (isAdded()) {
            fragment = getChildFragmentManager().findFragmentById(R.id.container_fragment);
        }
        if (fragment == null) {
            this.pendingOpenIssuePage = i;
        } else if (fragment instanceof IssuePagerFragment) {
            ((IssuePagerFragment) fragment).openIssuePage(i);
        }
    }

    public final String getContentId() {
        return (String) this.contentId$delegate.getValue();
    }

    protected abstract void hideProgress();

    protected abstract void showProgress();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
