package com.raltalor.purple.android.kiosk.purple.subscriptions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.raltalor.purple.android.app.ActionBarConfig;
import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.app.menu.NavigationRepository;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.commons.extensions.LiveDataExtKt;
import com.raltalor.purple.android.commons.view.webview.DisplayMode;
import com.raltalor.purple.android.commons.view.webview.PurpleWebView;
import com.raltalor.purple.android.commons.view.webview.WebViewCloseListener;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskContextActivityComponent;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskBaseFragment;
import com.raltalor.purple.android.presenter.storytelling.GenericViewModelFactory;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import mu.KLogging;

@Metadata(mv = {1, 1, 16}, d1 = "\0\u0084\u0001\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\t\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0003\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0002\b\u0002\u0018\0 F2\u00020\u00012\u00020\u0002:\u0001FB\u0005\u00a2\u0006\u0002\u0010\u0003J\n\u0010(\u001a\u0004\u0018\u00010)H\u0016J\u0010\u0010*\u001a\u00020+2\u0006\u0010,\u001a\u00020-H\u0002J$\u0010.\u001a\u00020/2\u0006\u00100\u001a\u0002012\b\u00102\u001a\u0004\u0018\u0001032\b\u00104\u001a\u0004\u0018\u000105H\u0014J\b\u00106\u001a\u00020+H\u0014J\u0010\u00107\u001a\u00020+2\u0006\u00108\u001a\u000205H\u0014J\b\u00109\u001a\u00020+H\u0016J\u001a\u0010:\u001a\u00020+2\u0006\u0010;\u001a\u00020/2\b\u00104\u001a\u0004\u0018\u000105H\u0016J\b\u0010<\u001a\u00020+H\u0016J\u0010\u0010=\u001a\u00020+2\u0006\u0010>\u001a\u00020?H\u0014J\u0010\u0010@\u001a\u00020+2\u0006\u0010A\u001a\u00020BH\u0002J\u0010\u0010C\u001a\u00020+2\u0006\u0010D\u001a\u00020EH\u0002R\u001e\u0010\u0004\u001a\u00020\u00058\u0006@\u0006X\u0087.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0006\u0010\u0007\"\u0004\b\b\u0010\tR\u001e\u0010\n\u001a\u00020\u000b8\u0006@\u0006X\u0087.\u00a2\u0006\u000e\n\0\u001a\u0004\b\f\u0010\r\"\u0004\b\u000e\u0010\u000fR\u001e\u0010\u0010\u001a\u00020\u00118\u0006@\u0006X\u0087.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0012\u0010\u0013\"\u0004\b\u0014\u0010\u0015R\u001e\u0010\u0016\u001a\u00020\u00178\u0006@\u0006X\u0087.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0018\u0010\u0019\"\u0004\b\u001a\u0010\u001bR\u001b\u0010\u001c\u001a\u00020\u001d8BX\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b \u0010!\u001a\u0004\b\u001e\u0010\u001fR$\u0010\"\u001a\b\u0012\u0004\u0012\u00020\u001d0#8\u0006@\u0006X\u0087.\u00a2\u0006\u000e\n\0\u001a\u0004\b$\u0010%\"\u0004\b&\u0010'\u00a8\u0006G", d2 = {"Lcom/raltalor/purple/android/kiosk/purple/subscriptions/HtmlManageSubscriptionsFragment;", "Lcom/raltalor/purple/android/kiosk/purple/PurpleKioskBaseFragment;", "Lcom/raltalor/purple/android/commons/view/webview/WebViewCloseListener;", "()V", "appMenuManager", "Lcom/raltalor/purple/android/app/menu/AppMenuManager;", "getAppMenuManager", "()Lcom/raltalor/purple/android/app/menu/AppMenuManager;", "setAppMenuManager", "(Lcom/raltalor/purple/android/app/menu/AppMenuManager;)V", "connectivityService", "Lcom/raltalor/purple/android/commons/connectivity/ConnectivityService;", "getConnectivityService", "()Lcom/raltalor/purple/android/commons/connectivity/ConnectivityService;", "setConnectivityService", "(Lcom/raltalor/purple/android/commons/connectivity/ConnectivityService;)V", "kioskContext", "Lcom/raltalor/purple/android/kiosk/KioskContext;", "getKioskContext", "()Lcom/raltalor/purple/android/kiosk/KioskContext;", "setKioskContext", "(Lcom/raltalor/purple/android/kiosk/KioskContext;)V", "metadataManager", "Lcom/raltalor/purple/android/app/metadata/MetadataManager;", "getMetadataManager", "()Lcom/raltalor/purple/android/app/metadata/MetadataManager;", "setMetadataManager", "(Lcom/raltalor/purple/android/app/metadata/MetadataManager;)V", "viewModel", "Lcom/raltalor/purple/android/kiosk/purple/subscriptions/HtmlManageSubscriptionsFragmentViewModel;", "getViewModel", "()Lcom/raltalor/purple/android/kiosk/purple/subscriptions/HtmlManageSubscriptionsFragmentViewModel;", "viewModel$delegate", "Lkotlin/Lazy;", "viewModelFactory", "Lcom/raltalor/purple/android/presenter/storytelling/GenericViewModelFactory;", "getViewModelFactory", "()Lcom/raltalor/purple/android/presenter/storytelling/GenericViewModelFactory;", "setViewModelFactory", "(Lcom/raltalor/purple/android/presenter/storytelling/GenericViewModelFactory;)V", "getActionBarConfig", "Lcom/raltalor/purple/android/app/ActionBarConfig;", "loadUrl", "", "url", "", "onCustomCreateView", "Landroid/view/View;", "inflater", "Landroid/view/LayoutInflater;", "container", "Landroid/view/ViewGroup;", "savedInstanceState", "Landroid/os/Bundle;", "onRemoveViewReferences", "onSaveViewState", "outState", "onStart", "onViewCreated", "view", "onWebViewCloseRequested", "performInjection", "component", "Lcom/raltalor/purple/android/kiosk/purple/PurpleKioskContextActivityComponent;", "showError", "error", "", "showLoading", "loading", "", "Companion", "app-purple_release"})
public final class HtmlManageSubscriptionsFragment extends PurpleKioskBaseFragment implements WebViewCloseListener {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private final Lazy viewModel;
    private HashMap viewCache;
    public ConnectivityService connectivityService;
    public GenericViewModelFactory<HtmlManageSubscriptionsViewModel> viewModelFactory;
    public NavigationRepository navigationRepository;
    public MetadataManager metadataManager;
    public KioskLifecycleManager kioskLifecycleManager;

    @Metadata(mv = {1, 1, 16}, d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0003\u001a\u00020\u0004H\u0007\u00a8\u0006\u0005", d2 = {"Lcom/raltalor/purple/android/kiosk/purple/subscriptions/HtmlManageSubscriptionsFragment$Companion;", "Lmu/KLogging;", "()V", "newInstance", "Lcom/raltalor/purple/android/kiosk/purple/subscriptions/HtmlManageSubscriptionsFragment;", "app-purple_release"})
    public static final class Companion extends KLogging {
        private Companion() {
        }

        public final HtmlManageSubscriptionsFragment newInstance() {
            HtmlManageSubscriptionsFragment fragment = new HtmlManageSubscriptionsFragment();
            fragment.setArguments(new Bundle());
            return fragment;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Metadata(mv = {1, 1, 16}, d1 = "\0\b\n\0\n\u0002\u0018\u0002\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>", "Lcom/raltalor/purple/android/kiosk/purple/subscriptions/HtmlManageSubscriptionsFragmentViewModel;", "invoke"})
    final class ViewModelInitializer extends Lambda implements Function0 {
        ViewModelInitializer() {
            super(0);
        }

        @Override
        public Object invoke() {
            return createViewModel();
        }

        public final HtmlManageSubscriptionsViewModel createViewModel() {
            HtmlManageSubscriptionsFragment fragment = HtmlManageSubscriptionsFragment.this;
            ViewModel vm = ViewModelProviders.of(fragment, (ViewModelProvider.Factory) fragment.getViewModelFactory()).get(HtmlManageSubscriptionsViewModel.class);
            Intrinsics.checkExpressionValueIsNotNull(vm, "ViewModelProviders.of(th….get(viewModelClass.java)");
            return (HtmlManageSubscriptionsViewModel) vm;
        }
    }

    @Metadata(mv = {1, 1, 16}, d1 = "\0\u000e\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\u0010\0\u001a\u00020\u00012\b\u0010\u0002\u001a\u0004\u0018\u00010\u0003H\n\u00a2\u0006\u0002\b\u0004", d2 = {"<anonymous>", "", "state", "Lcom/raltalor/purple/android/kiosk/purple/subscriptions/HtmlManageSubscriptionsFragmentViewModel$ViewState;", "invoke"})
    final class ViewStateListener extends Lambda implements Function1 {
        @Override
        public Object invoke(Object p1) {
            onViewStateChanged((HtmlManageSubscriptionsViewModel.ViewState) p1);
            return Unit.INSTANCE;
        }

        public final void onViewStateChanged(HtmlManageSubscriptionsViewModel.ViewState state) {
            if (Intrinsics.areEqual(state, HtmlManageSubscriptionsViewModel.ViewState.Loading.INSTANCE)) {
                showLoading(true);
            } else if (state instanceof HtmlManageSubscriptionsViewModel.ViewState.Loaded) {
                loadUrl(((HtmlManageSubscriptionsViewModel.ViewState.Loaded) state).getUrl());
            } else if (state instanceof HtmlManageSubscriptionsViewModel.ViewState.Error) {
                showError(((HtmlManageSubscriptionsViewModel.ViewState.Error) state).getError());
            }
        }

        ViewStateListener() {
            super(1);
        }
    }

    public HtmlManageSubscriptionsFragment() {
        super(false);
        this.viewModel = LazyKt.lazy((Function0) new ViewModelInitializer());
    }

    public final GenericViewModelFactory<HtmlManageSubscriptionsViewModel> getViewModelFactory() {
        GenericViewModelFactory<HtmlManageSubscriptionsViewModel> factory = this.viewModelFactory;
        if (factory == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModelFactory");
        }
        return factory;
    }

    private final HtmlManageSubscriptionsViewModel getViewModel() {
        return (HtmlManageSubscriptionsViewModel) this.viewModel.getValue();
    }

    @Override
    protected void performInjection(PurpleKioskContextActivityComponent component) {
        Intrinsics.checkParameterIsNotNull(component, "component");
        component.inject(this);
    }

    @Override
    protected View onCustomCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        View view = inflater.inflate(R.layout.fragment_kiosk_manage_subscriptions_html, container, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "inflater.inflate(R.layou…s_html, container, false)");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        PurpleWebView webView = (PurpleWebView) this.findCachedViewById(R.id.webview);
        webView.addListener((WebViewCloseListener) this);
        webView.setDisplayMode(DisplayMode.EMBEDDED, true, false, true);
        KioskLifecycleManager lifecycleManager = this.kioskLifecycleManager;
        if (lifecycleManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("kioskContext");
        }

        webView.initialize(lifecycleManager);
        webView.getSettings().setSupportMultipleWindows(true);
        if (savedInstanceState != null) {
            ((PurpleWebView) this.findCachedViewById(R.id.webview)).restoreState(savedInstanceState);
        }

        LiveDataExtKt.observeWith(this.getViewModel().getViewState(), (LifecycleOwner) this, (Function1) (new ViewStateListener()));
    }

    @Override
    public void onStart() {
        super.onStart();
        NavigationRepository repository = this.navigationRepository;
        if (repository == null) {
            Intrinsics.throwUninitializedPropertyAccessException("appMenuManager");
        }

        repository.selectItem("purple://kiosk/subscriptions/open");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkParameterIsNotNull(outState, "outState");
        super.onSaveInstanceState(outState);
        PurpleWebView webView = (PurpleWebView) this.findCachedViewById(R.id.webview);
        if (webView != null) {
            webView.saveState(outState);
        }
    }

    @Override
    protected void onCustomDestroyView() {
        super.onCustomDestroyView();
        PurpleWebView webView = (PurpleWebView) this.findCachedViewById(R.id.webview);
        if (webView != null) {
            webView.destroy();
        }

        webView = (PurpleWebView) this.findCachedViewById(R.id.webview);
        if (webView != null) {
            webView.removeListener((WebViewCloseListener) this);
        }
    }

    private final void loadUrl(String url) {
        PurpleWebView webView = (PurpleWebView) this.findCachedViewById(R.id.webview);
        Intrinsics.checkExpressionValueIsNotNull(webView, "webview");
        if (webView.getUrl() == null) {
            this.showLoading(false);
            ((PurpleWebView) this.findCachedViewById(R.id.webview)).loadUrl(url);
        }

    }

    private final void showError(final Throwable error) {
        Companion.getLogger().error(error, (Function0) (new Function0() {
            public final String invoke() {
                return "showError[error=" + error.getMessage() + "]";
            }
        }));
        this.close();
    }

    private final void showLoading(boolean loading) {
        FrameLayout progressContainer = (FrameLayout) this.findCachedViewById(R.id.container_progress);
        Intrinsics.checkExpressionValueIsNotNull(progressContainer, "container_progress");
        progressContainer.setVisibility(loading ? 0 : 4);
    }

    @Override
    public ActionBarConfig getActionBarConfig() {
        return new ActionBarConfig(true, false, false, this.getString(R.string.subscriptions), false, false, true, false);
    }

    @Override
    public void onWebViewCloseRequested() {
        this.close();
    }

    public final void close() {
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    public static final HtmlManageSubscriptionsFragment newInstance() {
        return Companion.newInstance();
    }

    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    // Looks views up once per id and keeps them until the view is destroyed.
    @Override
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }
}
