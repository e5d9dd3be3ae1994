package com.raltalor.purple.android.presenter.storytelling.channels;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.snackbar.Snackbar;
import com.raltalor.purple.android.app.ActionBarConfig;
import com.raltalor.purple.android.app.config.AppConfig2;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.DialogResultListener;
import com.raltalor.purple.android.commons.extensions.Exhaustive;
import com.raltalor.purple.android.commons.util.FragmentTransactions;
import com.raltalor.purple.android.commons.view.ViewHelper;
import com.raltalor.purple.android.content.DownloadException;
import com.raltalor.purple.android.content.ForbiddenException;
import com.raltalor.purple.android.content.NotEnoughFreeSpaceException;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.entitlement.LoginResult;
import com.raltalor.purple.android.kiosk.purple.ArticleVersionDialogFragment;
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.TableOfContents;
import com.raltalor.purple.android.kiosk.purple.purchases.PurchaseStateSingle;
import com.raltalor.purple.android.plugin.PluginLocator;
import com.raltalor.purple.android.plugin.buzzhelper.BuzzHelper;
import com.raltalor.purple.android.presenter.TrackerRegistry;
import com.raltalor.purple.android.presenter.storytelling.BaseContentLoaderFragment;
import com.raltalor.purple.android.presenter.storytelling.ContentLoaderComponent;
import com.raltalor.purple.android.presenter.storytelling.GenericViewModelFactory;
import com.raltalor.purple.android.presenter.storytelling.IssuePagerFragment;
import com.raltalor.purple.android.presenter.storytelling.analytics.content.ChannelContentOpenedEvent;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Metadata;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.functions.Function0;
import kotlin.reflect.KDeclarationContainer;

import mu.KLogging;

@Metadata(mv = {1, 1, 16}, d1 = "\0\u00b8\u0001\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010$\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u000b\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0003\n\u0002\b\t\n\u0002\u0018\u0002\n\u0002\b\u0015\b\u0016\u0018\0 q2\u00020\u00012\u00020\u0002:\u0001qB\u0005\u00a2\u0006\u0002\u0010\u0003J\b\u00108\u001a\u000209H\u0002J\n\u0010:\u001a\u0004\u0018\u00010;H\u0016J\b\u0010<\u001a\u000209H\u0014J\b\u0010=\u001a\u000209H\u0002J\b\u0010>\u001a\u00020?H\u0016J\b\u0010@\u001a\u00020?H\u0014J\u0012\u0010A\u001a\u0002092\b\u0010B\u001a\u0004\u0018\u00010CH\u0016J&\u0010D\u001a\u0004\u0018\u00010E2\u0006\u0010F\u001a\u00020G2\b\u0010H\u001a\u0004\u0018\u00010I2\b\u0010B\u001a\u0004\u0018\u00010CH\u0016J\u0018\u0010J\u001a\u0002092\u0006\u0010K\u001a\u00020L2\u0006\u0010M\u001a\u00020NH\u0016J\u0018\u0010O\u001a\u0002092\u0006\u0010P\u001a\u00020Q2\u0006\u0010R\u001a\u00020SH\u0002J\u0010\u0010T\u001a\u0002092\u0006\u0010R\u001a\u00020SH\u0002J\b\u0010U\u001a\u000209H\u0016J\b\u0010V\u001a\u000209H\u0016J\b\u0010W\u001a\u000209H\u0016J\b\u0010X\u001a\u000209H\u0016J\u001a\u0010Y\u001a\u0002092\u0006\u0010Z\u001a\u00020E2\b\u0010B\u001a\u0004\u0018\u00010CH\u0016J\u0010\u0010[\u001a\u0002092\u0006\u0010\\\u001a\u00020]H\u0014J\u0018\u0010^\u001a\u0002092\u0006\u0010_\u001a\u00020?2\u0006\u0010`\u001a\u00020NH\u0002J\u0010\u0010a\u001a\u0002092\u0006\u0010P\u001a\u00020QH\u0002J\u0010\u0010b\u001a\u0002092\u0006\u0010P\u001a\u00020QH\u0002J\u0010\u0010c\u001a\u0002092\u0006\u0010P\u001a\u00020QH\u0002J\u0010\u0010d\u001a\u0002092\u0006\u0010P\u001a\u00020QH\u0002J\u0010\u0010e\u001a\u0002092\u0006\u0010P\u001a\u00020QH\u0002J\b\u0010f\u001a\u000209H\u0002J\b\u0010g\u001a\u000209H\u0014J.\u0010h\u001a\u0002092\u0006\u0010P\u001a\u00020Q2\b\b\u0001\u0010i\u001a\u00020N2\b\b\u0003\u0010j\u001a\u00020N2\b\b\u0002\u0010k\u001a\u00020?H\u0002J\u0018\u0010l\u001a\u0002092\u0006\u0010m\u001a\u00020\u00052\u0006\u0010n\u001a\u00020\u0005H\u0014J\u0010\u0010o\u001a\u0002092\u0006\u0010p\u001a\u00020?H\u0002R\u001b\u0010\u0004\u001a\u00020\u00058BX\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b\b\u0010\t\u001a\u0004\b\u0006\u0010\u0007R\u001e\u0010\n\u001a\u00020\u000b8\u0006@\u0006X\u0087.\u00a2\u0006\u000e\n\0\u001a\u0004\b\f\u0010\r\"\u0004\b\u000e\u0010\u000fR\u001e\u0010\u0010\u001a\u00020\u00118\u0006@\u0006X\u0087.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0012\u0010\u0013\"\u0004\b\u0014\u0010\u0015R\u001e\u0010\u0016\u001a\u00020\u00178\u0006@\u0006X\u0087.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0018\u0010\u0019\"\u0004\b\u001a\u0010\u001bR\u0010\u0010\u001c\u001a\u0004\u0018\u00010\u001dX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u001e\u001a\u00020\u001fX\u0082\u0004\u00a2\u0006\u0002\n\0R\u0010\u0010 \u001a\u0004\u0018\u00010!X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\"\u001a\u00020\u001fX\u0082\u0004\u00a2\u0006\u0002\n\0R \u0010#\u001a\u000e\u0012\u0004\u0012\u00020\u0005\u0012\u0004\u0012\u00020\u00050$8VX\u0096\u0004\u00a2\u0006\u0006\u001a\u0004\b%\u0010&R\u001e\u0010'\u001a\u00020(8\u0006@\u0006X\u0087.\u00a2\u0006\u000e\n\0\u001a\u0004\b)\u0010*\"\u0004\b+\u0010,R\u001b\u0010-\u001a\u00020.8BX\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b1\u0010\t\u001a\u0004\b/\u00100R$\u00102\u001a\b\u0012\u0004\u0012\u00020.038\u0006@\u0006X\u0087.\u00a2\u0006\u000e\n\0\u001a\u0004\b4\u00105\"\u0004\b6\u00107\u00a8\u0006r", d2 = {"Lcom/raltalor/purple/android/presenter/storytelling/channels/ChannelArticleContentLoaderFragment;",
        "Lcom/raltalor/purple/android/presenter/storytelling/BaseContentLoaderFragment;",
        "Lcom/raltalor/purple/android/commons/OnDialogFragmentListener;", "()V", "issueId", "", "getIssueId",
        "()Ljava/lang/String;", "issueId$delegate", "Lkotlin/Lazy;", "kioskContext",
        "Lcom/raltalor/purple/android/kiosk/KioskContext;", "getKioskContext",
        "()Lcom/raltalor/purple/android/kiosk/KioskContext;", "setKioskContext",
        "(Lcom/raltalor/purple/android/kiosk/KioskContext;)V", "kioskManager",
        "Lcom/raltalor/purple/android/kiosk/KioskManager;", "getKioskManager",
        "()Lcom/raltalor/purple/android/kiosk/KioskManager;", "setKioskManager",
        "(Lcom/raltalor/purple/android/kiosk/KioskManager;)V", "pluginManager",
        "Lcom/raltalor/purple/android/plugin/PluginManager;", "getPluginManager",
        "()Lcom/raltalor/purple/android/plugin/PluginManager;", "setPluginManager",
        "(Lcom/raltalor/purple/android/plugin/PluginManager;)V", "progressBar", "Landroid/widget/ProgressBar;",
        "resumedSubscriptions", "Lio/reactivex/disposables/CompositeDisposable;", "snackbar",
        "Lcom/google/android/material/snackbar/Snackbar;", "subscriptions", "trackingParams", "", "getTrackingParams",
        "()Ljava/util/Map;", "trackingService", "Lcom/raltalor/purple/android/presenter/PresenterTrackingService;",
        "getTrackingService", "()Lcom/raltalor/purple/android/presenter/PresenterTrackingService;", "setTrackingService",
        "(Lcom/raltalor/purple/android/presenter/PresenterTrackingService;)V", "viewModel",
        "Lcom/raltalor/purple/android/presenter/storytelling/channels/ChannelArticleContentLoaderFragmentViewModel;",
        "getViewModel",
        "()Lcom/raltalor/purple/android/presenter/storytelling/channels/ChannelArticleContentLoaderFragmentViewModel;",
        "viewModel$delegate", "viewModelFactory",
        "Lcom/raltalor/purple/android/presenter/storytelling/GenericViewModelFactory;", "getViewModelFactory",
        "()Lcom/raltalor/purple/android/presenter/storytelling/GenericViewModelFactory;", "setViewModelFactory",
        "(Lcom/raltalor/purple/android/presenter/storytelling/GenericViewModelFactory;)V", "closeIssue", "",
        "getActionBarConfig", "Lcom/raltalor/purple/android/app/ActionBarConfig;", "hideProgress", "hideSnackbar",
        "isContentVisible", "", "isTocMenuButtonEnabled", "onCreate", "savedInstanceState", "Landroid/os/Bundle;",
        "onCreateView", "Landroid/view/View;", "inflater", "Landroid/view/LayoutInflater;", "container",
        "Landroid/view/ViewGroup;", "onDialogFragmentDismiss", "fragment", "Landroidx/fragment/app/DialogFragment;",
        "resultCode", "", "onDownloadError", "issue",
        "Lcom/raltalor/purple/android/kiosk/purple/model/database/BaseIssue;", "throwable", "", "onError", "onPause",
        "onResume", "onStart", "onStop", "onViewCreated", "view", "performInjection", "contentLoaderComponent",
        "Lcom/raltalor/purple/android/presenter/storytelling/ContentLoaderComponent;", "setProgress", "indeterminate",
        "progress", "showDownloadFailedSnackbar", "showErrorUpdateSnackbar", "showNewVersionAvailableDialog",
        "showNoConnectionSnackbar", "showNotEnoughSpaceSnackbar", "showPaidChannelArticleErrorAndClose", "showProgress",
        "showSnackbar", "text", "actionText", "syncKiosk", "trackOpenIssue", "contentId", "contentName",
        "updateBuzzVisibility", "isVisibleToUser", "Companion", "app-purple_release"})
public class ChannelArticleContentLoaderFragment extends BaseContentLoaderFragment implements DialogResultListener {
    public KioskManager kioskManager;
    public static final Companion Companion = new Companion();
    private ProgressBar progressBar;
    private HashMap viewCache;
    public PluginLocator pluginManager;
    public KioskLifecycleManager kioskContext;
    private final Lazy issueIdDelegate;
    private final Lazy viewModelDelegate;
    public GenericViewModelFactory<ChannelArticleContentLoaderFragmentViewModel> viewModelFactory;
    private final CompositeDisposable subscriptions;
    private final CompositeDisposable resumedSubscriptions;
    private Snackbar snackbar;
    public TrackerRegistry trackingService;

    @Metadata(mv = {1, 1, 16}, d1 = "\0\b\n\0\n\u0002\u0010\u000e\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>",
            "", "invoke"})
    final class IssueIdLoader extends Lambda implements Function0 {
        @Override
        public Object invoke() {
            return load();
        }

        public final String load() {
            String issueId = ChannelArticleContentLoaderFragment.this.requireArguments().getString("ARG_ISSUE_ID");
            if (issueId == null) {
                throw new IllegalStateException("No issue id".toString());
            }
            return issueId;
        }

        IssueIdLoader() {
            super(0);
        }
    }

    @Metadata(mv = {1, 1, 16}, d1 = "\0\b\n\0\n\u0002\u0018\u0002\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>",
            "Lcom/raltalor/purple/android/presenter/storytelling/channels/ChannelArticleContentLoaderFragmentViewModel;",
            "invoke"})
    final class ViewModelLoader extends Lambda implements Function0 {
        @Override
        public Object invoke() {
            return load();
        }

        public final ChannelArticleContentLoaderFragmentViewModel load() {
            ChannelArticleContentLoaderFragment channelArticleContentLoaderFragment = ChannelArticleContentLoaderFragment.this;
            String issueId = channelArticleContentLoaderFragment.getIssueId();
            ViewModel viewModel = ViewModelProviders.of(channelArticleContentLoaderFragment, (ViewModelProvider.Factory) channelArticleContentLoaderFragment.getViewModelFactory()).get(issueId, ChannelArticleContentLoaderFragmentViewModel.class);
            Intrinsics.checkExpressionValueIsNotNull(viewModel, "ViewModelProviders.of(th\u2026).get(key, T::class.java)");
            return (ChannelArticleContentLoaderFragmentViewModel) viewModel;
        }

        ViewModelLoader() {
            super(0);
        }
    }

    public ChannelArticleContentLoaderFragment() {
        this.issueIdDelegate = LazyKt.lazy(new IssueIdLoader());
        this.viewModelDelegate = LazyKt.lazy(new ViewModelLoader());
        this.subscriptions = new CompositeDisposable();
        this.resumedSubscriptions = new CompositeDisposable();
    }

    @Override
    protected boolean isTocMenuButtonEnabled() {
        return false;
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public ActionBarConfig getActionBarConfig() {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public final KioskManager getKioskManager() {
        KioskManager kioskManager2 = this.kioskManager;
        if (kioskManager2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("kioskManager");
        }
        return kioskManager2;
    }

    public final GenericViewModelFactory<ChannelArticleContentLoaderFragmentViewModel> getViewModelFactory() {
        GenericViewModelFactory genericViewModelFactory = this.viewModelFactory;
        if (genericViewModelFactory == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModelFactory");
        }
        return genericViewModelFactory;
    }

    @Override
    protected void performInjection(ContentLoaderComponent contentLoaderComponent) {
        Intrinsics.checkParameterIsNotNull(contentLoaderComponent, "contentLoaderComponent");
        contentLoaderComponent.inject(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        return layoutInflater.inflate(R.layout.fragment_channel_article_content_loader, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        this.progressBar = (ProgressBar) view.findViewById(R.id.progress_loading);
        ViewHelper.setProgressColor(this.progressBar, R.color.presenter_progress_color);
    }

    @Override
    public void onStart() {
        super.onStart();
        CompositeDisposable compositeDisposable = this.subscriptions;
        Observable<ChannelArticleContentLoaderFragmentViewModel.ViewState> viewStates = getViewModel().getViewState()
                .observeOn(AndroidSchedulers.mainThread());
        Intrinsics.checkExpressionValueIsNotNull(viewStates, "viewModel.viewState.obse\u2026dSchedulers.mainThread())");
        Function1<ChannelArticleContentLoaderFragmentViewModel.ViewState, Unit> viewStateHandler = new StartViewStateHandler();
        compositeDisposable.add(viewStates.subscribe(viewStateHandler::invoke, new StartErrorHandler(this)::invoke));
        CompositeDisposable compositeDisposable2 = this.subscriptions;
        Flowable<ChannelArticleContentLoaderFragmentViewModel.DownloadProgressUpdate> progressUpdates = getViewModel().getDownloadProgress()
                .observeOn(AndroidSchedulers.mainThread());
        Intrinsics.checkExpressionValueIsNotNull(progressUpdates, "viewModel.downloadProgre\u2026dSchedulers.mainThread())");
        Function1<ChannelArticleContentLoaderFragmentViewModel.DownloadProgressUpdate, Unit> progressHandler = new ProgressUpdateHandler();
        compositeDisposable2.add(progressUpdates.subscribe(progressHandler::invoke, ThrowableLogger.instance::invoke));
    }

    @Override
    public void onResume() {
        super.onResume();
        CompositeDisposable compositeDisposable = this.resumedSubscriptions;
        Observable<ChannelArticleContentLoaderFragmentViewModel.ViewState> viewStates = getViewModel().getViewState()
                .observeOn(AndroidSchedulers.mainThread());
        Intrinsics.checkExpressionValueIsNotNull(viewStates, "viewModel.viewState.obse\u2026dSchedulers.mainThread())");
        Function1<ChannelArticleContentLoaderFragmentViewModel.ViewState, Unit> viewStateHandler = new ResumeViewStateHandler();
        compositeDisposable.add(viewStates.subscribe(viewStateHandler::invoke, new ResumeErrorHandler(this)::invoke));
        updateBuzzVisibility(true);
    }

    @Override
    public void onPause() {
        this.resumedSubscriptions.clear();
        updateBuzzVisibility(false);
        super.onPause();
    }

    @Override
    public void onStop() {
        this.subscriptions.clear();
        super.onStop();
    }

    @Override
    public Map<String, String> getTrackingParams() {
        Map<String, String> map;
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.container_fragment);
        if (fragment instanceof IssuePagerFragment) {
            map = ((IssuePagerFragment) fragment).getTrackingParams();
        } else {
            map = MapsKt.emptyMap();
        }
        Map hashMap = new HashMap(map.size() + 1);
        hashMap.putAll(map);
        Map map2 = hashMap;
        map2.put("SHARE_NAME", "{{PUBLICATION_NAME}} - {{CONTENT_NAME}}");
        return map2;
    }

    @Override
    protected void showProgress() {
        hideSnackbar();
        ProgressBar progressBar2 = this.progressBar;
        if (progressBar2 != null) {
            progressBar2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void hideProgress() {
        ProgressBar progressBar2 = this.progressBar;
        if (progressBar2 != null) {
            progressBar2.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isContentVisible() {
        IssuePagerFragment issuePagerFragment = null;
        if (!isAdded()) {
            return false;
        }
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.container_fragment);
        if (fragment instanceof IssuePagerFragment) {
            issuePagerFragment = (IssuePagerFragment) fragment;
        }
        IssuePagerFragment issuePagerFragment2 = issuePagerFragment;
        if (issuePagerFragment2 != null) {
            return issuePagerFragment2.isContentVisible();
        }
        return false;
    }

    @Override
    protected void trackOpenIssue(String contentId, String contentName) {
        Intrinsics.checkParameterIsNotNull(contentId, "contentId");
        Intrinsics.checkParameterIsNotNull(contentName, "contentName");
        TrackerRegistry trackerRegistry = this.trackingService;
        if (trackerRegistry == null) {
            Intrinsics.throwUninitializedPropertyAccessException("trackingService");
        }
        trackerRegistry.registerTracker(new ChannelContentOpenedEvent(contentId, contentName));
        KioskLifecycleManager kioskLifecycleManager = this.kioskContext;
        if (kioskLifecycleManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("kioskContext");
        }
        kioskLifecycleManager.getDownloadManager().markContentOpened(contentId).onErrorComplete().subscribe();
    }

    private final void showErrorUpdateSnackbar(BaseIssue baseIssue) {
        hideProgress();
        showSnackbar(baseIssue, R.string.channel_article_not_found_title, R.string.update_kiosk, true);
    }

    private final void showDownloadFailedSnackbar(BaseIssue baseIssue) {
        hideProgress();
        showSnackbar(baseIssue, R.string.download_failed, R.string.retry, false);
    }

    private final void showNotEnoughSpaceSnackbar(BaseIssue baseIssue) {
        hideProgress();
        showSnackbar(baseIssue, R.string.dialog_download_not_enough_space_title, R.string.retry, false);
    }

    private final void showNoConnectionSnackbar(BaseIssue baseIssue) {
        hideProgress();
        showSnackbar(baseIssue, R.string.dialog_offline_title, R.string.retry, false);
    }

    private final void showNewVersionAvailableDialog(BaseIssue baseIssue) {
        getViewModel().onNewVersionDialogShown(baseIssue);
        hideProgress();
        FragmentTransactions.showDialog(getChildFragmentManager(), ArticleVersionDialogFragment.TAG, UpdateDialogProvider.instance);
    }

    private final void hideSnackbar() {
        Snackbar snackbar2 = this.snackbar;
        if (snackbar2 != null) {
            snackbar2.dismiss();
        }
        this.snackbar = null;
    }

    private final void setProgress(boolean indeterminate, int progress) {
        ProgressBar progressBar2 = this.progressBar;
        if (progressBar2 != null) {
            progressBar2.setIndeterminate(indeterminate);
        }
        if (!indeterminate) {
            ProgressBar progressBar3 = this.progressBar;
            if (progressBar3 != null) {
                progressBar3.setProgress(progress);
            }
        }
    }

    private final void showPaidChannelArticleErrorAndClose() {
        Toast.makeText(getActivity(), (CharSequence) "Cannot open paid article", 1).show();
        requireActivity().finish();
    }

    private final void closeIssue() {
        requireActivity().finish();
    }

    private final void handleDownloadError(final BaseIssue baseIssue, Throwable throwable) {
        Companion.getLogger().debug(new ContentBundleErrorMessage(throwable));
        if (throwable instanceof DownloadException) {
            Throwable cause = throwable.getCause();
            if (cause instanceof ForbiddenException) {
                KioskLifecycleManager kioskLifecycleManager = this.kioskContext;
                if (kioskLifecycleManager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("kioskContext");
                }
                if (kioskLifecycleManager.getStorage().getOwnedIssue(baseIssue) instanceof PurchaseStateSingle) {
                    KioskLifecycleManager kioskLifecycleManager2 = this.kioskContext;
                    if (kioskLifecycleManager2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("kioskContext");
                    }
                    EntitlementManager entitlementManager = kioskLifecycleManager2.getEntitlementManager();
                    KioskLifecycleManager kioskLifecycleManager3 = this.kioskContext;
                    if (kioskLifecycleManager3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("kioskContext");
                    }
                    final AppConfig2 config = kioskLifecycleManager3.getConfig();
                    if (config == null) {
                        throw new IllegalStateException("Required value was null.".toString());
                    }
                    Intrinsics.checkExpressionValueIsNotNull(entitlementManager.verifyLogin().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
                        @Override
                        public void accept(Object o1) {
                            onVerified((LoginResult) o1);
                        }

                        public final void onVerified(LoginResult result) {
                            if (result.getAccessToken() != null) {
                                ChannelArticleContentLoaderFragment.this.getViewModel().retryDownload(baseIssue);
                            }
                        }
                    }, new Consumer() {
                        @Override
                        public void accept(Object o1) {
                            onVerificationFailed((Throwable) o1);
                        }

                        public final void onVerificationFailed(Throwable error) {
                            ChannelArticleContentLoaderFragment.Companion.getLogger().error(error, new VerifyLoginErrorMessage(error));
                            ChannelArticleContentLoaderFragment.this.showDownloadFailedSnackbar(baseIssue);
                        }
                    }), "entitlementManager.verif\u2026                       })");
                    return;
                }
                showDownloadFailedSnackbar(baseIssue);
            } else if (cause instanceof FileNotFoundException) {
                showErrorUpdateSnackbar(baseIssue);
            } else if (cause instanceof NotEnoughFreeSpaceException) {
                Companion.getLogger().warn(new DownloadSpaceErrorMessage(cause));
                showNotEnoughSpaceSnackbar(baseIssue);
            } else {
                showDownloadFailedSnackbar(baseIssue);
            }
        } else {
            showDownloadFailedSnackbar(baseIssue);
        }
    }

    private final void onError(Throwable throwable) {
        Companion.getLogger().error(throwable, new ErrorMessage(throwable));
        closeIssue();
    }

    @Override
    public void onDialogResult(DialogFragment fragment, int resultCode) {
        Intrinsics.checkParameterIsNotNull(fragment, "fragment");
        if (fragment instanceof ArticleVersionDialogFragment) {
            Object blockingFirst = getViewModel().getViewState().blockingFirst();
            if (!(blockingFirst instanceof ChannelArticleContentLoaderFragmentViewModel.ViewState.NewVersionConfirmed)) {
                blockingFirst = null;
            }
            ChannelArticleContentLoaderFragmentViewModel.ViewState.NewVersionConfirmed newVersionConfirmed = (ChannelArticleContentLoaderFragmentViewModel.ViewState.NewVersionConfirmed) blockingFirst;
            if (newVersionConfirmed == null) {
                return;
            }
            if (resultCode == -1) {
                getViewModel().acceptNewVersion(newVersionConfirmed.getIssue());
            } else if (resultCode == 0) {
                getViewModel().declineNewVersion(newVersionConfirmed.getIssue());
            }
        }
    }

    private final void updateBuzzVisibility(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            PluginLocator pluginLocator = this.pluginManager;
            if (pluginLocator == null) {
                Intrinsics.throwUninitializedPropertyAccessException("pluginManager");
            }
            BuzzHelper.showBuzz(pluginLocator);
            return;
        }
        PluginLocator pluginLocator2 = this.pluginManager;
        if (pluginLocator2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pluginManager");
        }
        BuzzHelper.hideBuzz(pluginLocator2);
    }

    private final void showSnackbar(final BaseIssue baseIssue, int text, int actionText, final boolean syncKiosk) {
        View view = getView();
        if (view != null) {
            Intrinsics.checkExpressionValueIsNotNull(view, "view ?: return");
            Snackbar snackbar2 = this.snackbar;
            if (snackbar2 != null) {
                snackbar2.dismiss();
            }
            Snackbar newSnackbar = Snackbar.make(view, text, -2);
            View snackbarView = newSnackbar.getView();
            snackbarView.setBackgroundColor(ContextCompat.getColor(newSnackbar.getContext(), R.color.kiosk_channel_article_pager_snackbar_background_color));
            View findViewById = snackbarView.findViewById(R.id.snackbar_text);
            TextView textView = (TextView) findViewById;
            textView.setTextColor(ContextCompat.getColor(view.getContext(), R.color.kiosk_channel_article_pager_snackbar_text_color));
            newSnackbar.setActionTextColor(ContextCompat.getColor(view.getContext(), R.color.kiosk_channel_article_pager_snackbar_text_color));
            newSnackbar.setAction(actionText, new View.OnClickListener() {
                @Override
                public final void onClick(View clickedView) {
                    if (syncKiosk) {
                        ChannelArticleContentLoaderFragment.this.getKioskManager().refresh();
                        FragmentActivity activity = ChannelArticleContentLoaderFragment.this.getActivity();
                        if (activity != null) {
                            activity.onBackPressed();
                        }
                    }
                }
            });
            newSnackbar.addCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar bar, int event) {
                    Intrinsics.checkParameterIsNotNull(bar, "bar");
                    ChannelArticleContentLoaderFragment.Companion.getLogger().debug(new DismissedMessage(event));
                    if (event == 1) {
                        if (!syncKiosk) {
                            ChannelArticleContentLoaderFragment.this.getViewModel().retryDownload(baseIssue);
                        }
                        ChannelArticleContentLoaderFragment.this.snackbar = null;
                    }
                }
            });
            if (isResumed()) {
                newSnackbar.show();
            }
            this.snackbar = newSnackbar;
        }
    }

    private final String getIssueId() {
        return (String) this.issueIdDelegate.getValue();
    }

    private final ChannelArticleContentLoaderFragmentViewModel getViewModel() {
        return (ChannelArticleContentLoaderFragmentViewModel) this.viewModelDelegate.getValue();
    }

    @Metadata(mv = {1, 1, 16}, d1 = "\0\u0010\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u0010\0\u001a\u00020\u00012\u000e\u0010\u0002\u001a\n \u0004*\u0004\u0018\u00010\u00030\u0003H\n\u00a2\u0006\u0002\b\u0005", d2 = {"<anonymous>",
            "", "progressUpdate",
            "Lcom/raltalor/purple/android/presenter/storytelling/channels/ChannelArticleContentLoaderFragmentViewModel$DownloadProgressUpdate;",
            "kotlin.jvm.PlatformType", "invoke"})
    final class ProgressUpdateHandler extends Lambda implements Function1 {
        @Override
        public Object invoke(Object obj) {
            handle((ChannelArticleContentLoaderFragmentViewModel.DownloadProgressUpdate) obj);
            return Unit.INSTANCE;
        }

        public final void handle(ChannelArticleContentLoaderFragmentViewModel.DownloadProgressUpdate downloadProgressUpdate) {
            ChannelArticleContentLoaderFragment.this.setProgress(!downloadProgressUpdate.isDeterminate(), downloadProgressUpdate.getProgress());
        }

        ProgressUpdateHandler() {
            super(1);
        }
    }

    @Metadata(mv = {1, 1, 16}, d1 = "\0$\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0018\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\nH\u0017R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u000b", d2 = {"Lcom/raltalor/purple/android/presenter/storytelling/channels/ChannelArticleContentLoaderFragment$Companion;",
            "Lmu/KLogging;", "()V", "ARG_ISSUE_ID", "", "newInstance",
            "Lcom/raltalor/purple/android/presenter/storytelling/channels/ChannelArticleContentLoaderFragment;", "issue",
            "Lcom/raltalor/purple/android/kiosk/purple/model/database/Issue;", "tocSettings",
            "Lcom/raltalor/purple/android/kiosk/purple/model/database/TocSettings;", "app-purple_release"})
    public static final class Companion extends KLogging {
        private Companion() {
        }

        public ChannelArticleContentLoaderFragment newInstance(Issue issue, TableOfContents tableOfContents) {
            Intrinsics.checkParameterIsNotNull(issue, "issue");
            Intrinsics.checkParameterIsNotNull(tableOfContents, "tocSettings");
            ChannelArticleContentLoaderFragment channelArticleContentLoaderFragment = new ChannelArticleContentLoaderFragment();
            Bundle bundle = new Bundle();
            bundle.putString("ARG_ISSUE_ID", issue.getId());
            bundle.putString("ARG_CONTENT_ID", issue.getContentId());
            bundle.putString("ARG_CONTENT_NAME", issue.getDisplayName());
            bundle.putInt("ARG_CONTENT_VERSION", issue.getVersion());
            bundle.putString("ARG_CONTENT_ALIAS", issue.getAlias());
            bundle.putInt("ARG_TOC_STYLE", tableOfContents.getStyle().ordinal());
            bundle.putBoolean("ARG_TOC_PAGE_LABELS_ENABLED", tableOfContents.isPageLabelsEnabled());
            Boolean forceContentPageShareEnabled = issue.getContentPageShareEnabled();
            Intrinsics.checkExpressionValueIsNotNull(forceContentPageShareEnabled, "issue.forceContentPageShareEnabled");
            bundle.putBoolean("ARG_FORCE_CONTENT_SHARING_ENABLED", forceContentPageShareEnabled);
            Boolean contentShareIconDisabled = issue.getContentShareIconDisabled();
            Intrinsics.checkExpressionValueIsNotNull(contentShareIconDisabled, "issue.contentShareIconDisabled");
            bundle.putBoolean("ARG_CONTENT_SHARE_ICON_DISABLED", contentShareIconDisabled);
            channelArticleContentLoaderFragment.setArguments(bundle);
            return channelArticleContentLoaderFragment;
        }
    }

    @Metadata(mv = {1, 1, 16}, d1 = "\0\u0014\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u0003\n\u0002\u0018\u0002\n\u0002\b\u0003\u0010\0\u001a\u00020\u00012\u0015\u0010\u0002\u001a\u00110\u0003\u00a2\u0006\f\b\u0004\u0012\b\b\u0005\u0012\u0004\b\b(\u0006\u00a2\u0006\u0002\b\u0007", d2 = {"<anonymous>",
            "", "p1", "", "Lkotlin/ParameterName;", "name", "throwable", "invoke"})
    final class StartErrorHandler extends FunctionReference implements Function1 {
        @Override
        public Object invoke(Object obj) {
            handle((Throwable) obj);
            return Unit.INSTANCE;
        }

        public final void handle(Throwable throwable) {
            Intrinsics.checkParameterIsNotNull(throwable, "p1");
            ((ChannelArticleContentLoaderFragment) this.receiver).onError(throwable);
        }

        @Override
        public final KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(ChannelArticleContentLoaderFragment.class);
        }

        @Override
        public final String getName() {
            return "onError";
        }

        @Override
        public final String getSignature() {
            return "onError(Ljava/lang/Throwable;)V";
        }

        StartErrorHandler(ChannelArticleContentLoaderFragment channelArticleContentLoaderFragment) {
            super(1, channelArticleContentLoaderFragment);
        }
    }

    @Metadata(mv = {1, 1, 16}, d1 = "\0\u0014\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u0003\n\u0002\u0018\u0002\n\u0002\b\u0003\u0010\0\u001a\u00020\u00012\u0015\u0010\u0002\u001a\u00110\u0003\u00a2\u0006\f\b\u0004\u0012\b\b\u0005\u0012\u0004\b\b(\u0006\u00a2\u0006\u0002\b\u0007", d2 = {"<anonymous>",
            "", "p1", "", "Lkotlin/ParameterName;", "name", "throwable", "invoke"})
    final class ResumeErrorHandler extends FunctionReference implements Function1 {
        @Override
        public Object invoke(Object obj) {
            handle((Throwable) obj);
            return Unit.INSTANCE;
        }

        public final void handle(Throwable throwable) {
            Intrinsics.checkParameterIsNotNull(throwable, "p1");
            ((ChannelArticleContentLoaderFragment) this.receiver).onError(throwable);
        }

        @Override
        public final KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(ChannelArticleContentLoaderFragment.class);
        }

        @Override
        public final String getName() {
            return "onError";
        }

        @Override
        public final String getSignature() {
            return "onError(Ljava/lang/Throwable;)V";
        }

        ResumeErrorHandler(ChannelArticleContentLoaderFragment channelArticleContentLoaderFragment) {
            super(1, channelArticleContentLoaderFragment);
        }
    }

    @Metadata(mv = {1, 1, 16}, d1 = "\0\u0010\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u0010\0\u001a\u00020\u00012\u000e\u0010\u0002\u001a\n \u0004*\u0004\u0018\u00010\u00030\u0003H\n\u00a2\u0006\u0002\b\u0005", d2 = {"<anonymous>",
            "", "viewState",
            "Lcom/raltalor/purple/android/presenter/storytelling/channels/ChannelArticleContentLoaderFragmentViewModel$ViewState;",
            "kotlin.jvm.PlatformType", "invoke"})
    final class StartViewStateHandler extends Lambda implements Function1 {
        @Override
        public Object invoke(Object obj) {
            handle((ChannelArticleContentLoaderFragmentViewModel.ViewState) obj);
            return Unit.INSTANCE;
        }

        public final void handle(ChannelArticleContentLoaderFragmentViewModel.ViewState viewState) {
            ChannelArticleContentLoaderFragment.this.hideSnackbar();
            ChannelArticleContentLoaderFragment.this.hideProgress();
            Unit result;
            if (Intrinsics.areEqual(viewState, ChannelArticleContentLoaderFragmentViewModel.ViewState.Loading.INSTANCE)) {
                ChannelArticleContentLoaderFragment.this.showProgress();
                result = Unit.INSTANCE;
            } else if (viewState instanceof ChannelArticleContentLoaderFragmentViewModel.ViewState.NewVersionAvailable) {
                result = Unit.INSTANCE;
            } else if (viewState instanceof ChannelArticleContentLoaderFragmentViewModel.ViewState.NewVersionConfirmed) {
                result = Unit.INSTANCE;
            } else if (viewState instanceof ChannelArticleContentLoaderFragmentViewModel.ViewState.Preparing) {
                ChannelArticleContentLoaderFragment.this.showProgress();
                result = Unit.INSTANCE;
            } else if (viewState instanceof ChannelArticleContentLoaderFragmentViewModel.ViewState.ContentReady) {
                ChannelArticleContentLoaderFragment.this.showContent(((ChannelArticleContentLoaderFragmentViewModel.ViewState.ContentReady) viewState).getIssue(), ((ChannelArticleContentLoaderFragmentViewModel.ViewState.ContentReady) viewState).getContentBundle());
                result = Unit.INSTANCE;
            } else if (viewState instanceof ChannelArticleContentLoaderFragmentViewModel.ViewState.PaidArticleError) {
                result = Unit.INSTANCE;
            } else if (viewState instanceof ChannelArticleContentLoaderFragmentViewModel.ViewState.Failed) {
                ChannelArticleContentLoaderFragment.this.onError(((ChannelArticleContentLoaderFragmentViewModel.ViewState.Failed) viewState).getThrowable());
                result = Unit.INSTANCE;
            } else if (viewState instanceof ChannelArticleContentLoaderFragmentViewModel.ViewState.UnknownError) {
                ChannelArticleContentLoaderFragment.this.onError(((ChannelArticleContentLoaderFragmentViewModel.ViewState.UnknownError) viewState).getThrowable());
                result = Unit.INSTANCE;
            } else {
                if (!(viewState instanceof ChannelArticleContentLoaderFragmentViewModel.ViewState.DownloadError)) {
                    throw new NoWhenBranchMatchedException();
                }
                result = Unit.INSTANCE;
            }
            Exhaustive.exhaustive(result);
        }

        StartViewStateHandler() {
            super(1);
        }
    }

    @Metadata(mv = {1, 1, 16}, d1 = "\0\u0010\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u0010\0\u001a\u00020\u00012\u000e\u0010\u0002\u001a\n \u0004*\u0004\u0018\u00010\u00030\u0003H\n\u00a2\u0006\u0002\b\u0005", d2 = {"<anonymous>",
            "", "viewState",
            "Lcom/raltalor/purple/android/presenter/storytelling/channels/ChannelArticleContentLoaderFragmentViewModel$ViewState;",
            "kotlin.jvm.PlatformType", "invoke"})
    final class ResumeViewStateHandler extends Lambda implements Function1 {
        @Override
        public Object invoke(Object obj) {
            handle((ChannelArticleContentLoaderFragmentViewModel.ViewState) obj);
            return Unit.INSTANCE;
        }

        public final void handle(ChannelArticleContentLoaderFragmentViewModel.ViewState viewState) {
            ChannelArticleContentLoaderFragment.this.hideSnackbar();
            if (!Intrinsics.areEqual(viewState, ChannelArticleContentLoaderFragmentViewModel.ViewState.Loading.INSTANCE)
                    && !(viewState instanceof ChannelArticleContentLoaderFragmentViewModel.ViewState.Preparing)) {
                ChannelArticleContentLoaderFragment.this.hideProgress();
            }
            Unit result;
            if (viewState instanceof ChannelArticleContentLoaderFragmentViewModel.ViewState.NewVersionAvailable) {
                ChannelArticleContentLoaderFragment.this.showNewVersionAvailableDialog(((ChannelArticleContentLoaderFragmentViewModel.ViewState.NewVersionAvailable) viewState).getIssue());
                result = Unit.INSTANCE;
            } else if (viewState instanceof ChannelArticleContentLoaderFragmentViewModel.ViewState.ContentReady) {
                ChannelArticleContentLoaderFragment.this.trackOpenIssue(ChannelArticleContentLoaderFragment.this.getContentId(), ChannelArticleContentLoaderFragment.this.getContentName());
                result = Unit.INSTANCE;
            } else if (viewState instanceof ChannelArticleContentLoaderFragmentViewModel.ViewState.PaidArticleError) {
                ChannelArticleContentLoaderFragment.this.showPaidChannelArticleErrorAndClose();
                result = Unit.INSTANCE;
            } else if (viewState instanceof ChannelArticleContentLoaderFragmentViewModel.ViewState.DownloadError) {
                ChannelArticleContentLoaderFragment.this.handleDownloadError(((ChannelArticleContentLoaderFragmentViewModel.ViewState.DownloadError) viewState).getIssue(), ((ChannelArticleContentLoaderFragmentViewModel.ViewState.DownloadError) viewState).getThrowable());
                result = Unit.INSTANCE;
            } else {
                result = Unit.INSTANCE;
            }
            Exhaustive.exhaustive(result);
        }

        ResumeViewStateHandler() {
            super(1);
        }
    }
}
