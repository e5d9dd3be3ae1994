/*
 * Hosts an HTML login page for kiosk entitlement inside a PurpleWebView and renders what its view
 * model publishes. The login mode is stored as an enum ordinal in the arguments, and it selects
 * the injected component, the web view's display mode and the action bar. The view model supplies
 * a loading flag, a view state (Loading, LoadUrl or Error) and events: Close pops the back stack,
 * and ContinueToKiosk notifies a parent EntitlementCallback. The back key and the web view's close
 * request both go to closeRequested on the view model. JavaScript alerts become native dialogs,
 * and views are looked up through a cache that is cleared when the view is destroyed.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.lifecycle.ViewModelProviders;

import com.raltalor.purple.android.app.ActionBarConfig;
import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.menu.NavigationRepository;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.extensions.LiveDataExtKt;
import com.raltalor.purple.android.commons.view.webview.DisplayMode;
import com.raltalor.purple.android.commons.view.webview.PurpleWebView;
import com.raltalor.purple.android.commons.view.webview.WebViewCloseListener;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.entitlement.LoginMode;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskBaseFragment;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskContextActivityComponent;
import com.raltalor.purple.android.presenter.storytelling.GenericViewModelFactory;

import java.util.HashMap;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import mu.KLogging;
import org.reactivestreams.Publisher;

/**
 * Registers itself as the key listener on the root view and on the web view, and as the web view's
 * close listener, so each route to closing goes through the view model.
 */
public final class HtmlEntitlementLoginFragment extends PurpleKioskBaseFragment implements View.OnKeyListener, WebViewCloseListener {
    public static final Companion Companion = new Companion();
    public ActionUrlManager actionUrlManager;
    public NavigationRepository appMenuManager;
    public KioskLifecycleManager kioskContext;
    public GenericViewModelFactory<HtmlEntitlementLoginFragmentViewModel> viewModelFactory;
    /**
     * The JavaScript alert now on screen, or null; it is cleared when the user taps OK or the
     * dialog is dismissed, and onCustomDestroyView dismisses it.
     */
    private AlertDialog webAlertDialog;
    /**
     * Maps view id to the View found for it; it is created on the first lookup.
     */
    private HashMap viewCache;
    /**
     * Built in the constructor, but getViewModelFactory is read only on the first getViewModel
     * call, after performInjection can have set the factory.
     */
    private final Lazy viewModelDelegate;

    public static final class Companion extends KLogging {
        private Companion() {
        }

        /**
         * Only the ordinal is stored, and getLoginMode maps it back through LoginMode.values(), so
         * the enum order decides which mode a restored fragment gets.
         */
        public final HtmlEntitlementLoginFragment newInstance(LoginMode loginMode) {
            HtmlEntitlementLoginFragment fragment = new HtmlEntitlementLoginFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("loginMode", loginMode.ordinal());
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    public HtmlEntitlementLoginFragment() {
        super(false);
        this.viewModelDelegate = LazyKt.lazy(() -> ViewModelProviders.of(this, getViewModelFactory()).get(HtmlEntitlementLoginFragmentViewModel.class));
    }

    public final GenericViewModelFactory<HtmlEntitlementLoginFragmentViewModel> getViewModelFactory() {
        return this.viewModelFactory;
    }

    @Override
    protected void performInjection(PurpleKioskContextActivityComponent component) {
        // The login mode is bound into the component, so getLoginMode, and with it
        // requireArguments, must work here: the arguments have to be set before injection.
        component.htmlEntitlementLoginComponentBuilder().bindHtmlEntitlementLoginFragment(this).bindLoginMode(getLoginMode()).build().inject(this);
    }

    @Override
    protected View onCustomCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_kiosk_html_entitlement, container, false);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View.OnKeyListener listener = this;
        view.setOnKeyListener(listener);
        PurpleWebView webView = (PurpleWebView) findCachedViewById(R.id.webview);
        // JavaScript alerts are shown as native dialogs
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Returning true claims the alert, and WebView holds the page's script until the
                // JsResult is confirmed or cancelled.
                Context context = webView.getContext();
                if (context != null) {
                    webAlertDialog = new AlertDialog.Builder(context)
                            .setTitle(R.string.hint)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                                result.confirm();
                                webAlertDialog = null;
                            })
                            .setOnDismissListener(dialog -> {
                                result.cancel();
                                webAlertDialog = null;
                            })
                            .show();
                }
                return true;
            }
        });
        webView.setOnKeyListener(listener);
        webView.addListener((WebViewCloseListener) this);
        // The wrapper is applied after initialize and wraps whichever ActionUrlManager the web
        // view holds at that point.
        webView.initialize(this.kioskContext);
        ActionUrlManager actionUrlManager = webView.getActionUrlManager();
        webView.setActionUrlManager(new FilteringActionUrlManager(actionUrlManager));
        WebSettings settings = webView.getSettings();
        // Lets pages loaded from file URLs make requests to any origin.
        settings.setAllowUniversalAccessFromFileURLs(true);
        settings.setSupportMultipleWindows(true);
        boolean isManualLogin = getLoginMode() == LoginMode.MANUAL_LOGIN;
        // Manual login shows the page embedded with the first and last flags true; every other
        // mode shows it modal with all three flags false.
        webView.setDisplayMode(isManualLogin ? DisplayMode.EMBEDDED : DisplayMode.MODAL, isManualLogin, false, isManualLogin);
        // Restoring the history gives the web view a URL again, so the loadUrl guard below keeps
        // the restored page.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        }
        Publisher<Boolean> loadingState = getViewModel().getLoadingState();
        // The publisher is turned into LiveData tied to the view lifecycle; null values are
        // skipped.
        LiveData<Boolean> loadingData = LiveDataReactiveStreams.fromPublisher(loadingState);
        LiveDataExtKt.observeWith(loadingData, getViewLifecycleOwner(), loading -> {
            if (loading != null) {
                showLoading(loading);
            }
            return Unit.INSTANCE;
        });
        LiveDataExtKt.observeWith(getViewModel().getViewState(), getViewLifecycleOwner(), state -> {
            // Only the three known states act; any other state is ignored.
            if (Objects.equals(state, HtmlEntitlementLoginFragmentViewModel.ViewState.Loading.INSTANCE)) {
                showLoading(true);
            } else if (state instanceof HtmlEntitlementLoginFragmentViewModel.ViewState.LoadUrl) {
                loadUrl(((HtmlEntitlementLoginFragmentViewModel.ViewState.LoadUrl) state).getUrl());
            } else if (state instanceof HtmlEntitlementLoginFragmentViewModel.ViewState.Error) {
                showError(((HtmlEntitlementLoginFragmentViewModel.ViewState.Error) state).getError());
            }
            return Unit.INSTANCE;
        });
        LiveDataExtKt.observeWith(getViewModel().getEvents(), getViewLifecycleOwner(), event -> {
            if (Objects.equals(event, HtmlEntitlementLoginFragmentViewModel.Event.Close.INSTANCE)) {
                close();
            } else if (Objects.equals(event, HtmlEntitlementLoginFragmentViewModel.Event.ContinueToKiosk.INSTANCE)) {
                continueToKiosk();
            }
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        ((PurpleWebView) findCachedViewById(R.id.webview)).requestFocus();
        // Marks the menu entry for this login route as selected each time the fragment starts.
        this.appMenuManager.selectItem("purple://kiosk/entitlement/login/open");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PurpleWebView purpleWebView = (PurpleWebView) findCachedViewById(R.id.webview);
        // The view may already be gone when state is saved, so the null check lets the web view's
        // state be skipped.
        if (purpleWebView != null) {
            purpleWebView.saveState(outState);
        }
    }

    @Override
    protected void onCustomDestroyView() {
        super.onCustomDestroyView();
        // The dialog is dismissed before the web view is destroyed, so its dismiss listener
        // cancels any pending alert result.
        AlertDialog dialog = this.webAlertDialog;
        if (dialog != null) {
            dialog.dismiss();
            this.webAlertDialog = null;
        }
        PurpleWebView purpleWebView = (PurpleWebView) findCachedViewById(R.id.webview);
        if (purpleWebView != null) {
            purpleWebView.destroy();
        }
        // The second lookup is served from the cache and detaches this fragment as a close
        // listener after destroy.
        PurpleWebView purpleWebView2 = (PurpleWebView) findCachedViewById(R.id.webview);
        if (purpleWebView2 != null) {
            purpleWebView2.removeListener(this);
        }
    }

    @Override
    public ActionBarConfig getActionBarConfig() {
        ActionBarConfig actionBarConfig;
        // MANUAL_LOGIN gets its own action bar flags; all other modes share the second
        // configuration.
        switch (getLoginMode()) {
            case MANUAL_LOGIN:
                actionBarConfig = new ActionBarConfig(true, false, false, null, true, true, true, false);
                break;
            default:
                actionBarConfig = new ActionBarConfig(false, false, true, null, false, false, false, false);
                break;
        }
        return actionBarConfig;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // 4 is KEYCODE_BACK and 1 is ACTION_UP: the back press acts once on release, and its down
        // event and all other keys return false and are not consumed.
        if (keyCode != 4 || event.getAction() != 1) {
            return false;
        }
        getViewModel().closeRequested();
        return true;
    }

    @Override
    public void onWebViewCloseRequested() {
        getViewModel().closeRequested();
    }

    private final void loadUrl(String url) {
        PurpleWebView purpleWebView = (PurpleWebView) findCachedViewById(R.id.webview);
        // A page is loaded only when the web view has no URL yet, so a restored page or a LoadUrl
        // state delivered again to a new observer does not reload it.
        if (purpleWebView.getUrl() == null) {
            ((PurpleWebView) findCachedViewById(R.id.webview)).loadUrl(url);
        }
    }

    private final void showError(Throwable error) {
        // Errors are only logged; nothing is shown to the user.
        Companion.getLogger().error(error, () -> error.getMessage());
    }

    private final void showLoading(boolean isLoading) {
        FrameLayout frameLayout = (FrameLayout) findCachedViewById(R.id.container_progress);
        if (frameLayout != null) {
            // 0 is VISIBLE and 4 is INVISIBLE, so the progress container keeps its place in the
            // layout while hidden.
            frameLayout.setVisibility(isLoading ? 0 : 4);
        }
    }

    public final void close() {
        FragmentManager fragmentManager = getFragmentManager();
        // Without a fragment manager, for example when detached, the close request does nothing.
        if (fragmentManager != null) {
            fragmentManager.popBackStack();
        }
    }

    private final void continueToKiosk() {
        Fragment fragment = getParentFragment();
        // If the parent does not implement EntitlementCallback, the ContinueToKiosk event is
        // dropped.
        if (fragment instanceof EntitlementCallback) {
            ((EntitlementCallback) fragment).onEntitlementChanged();
        }
    }

    private final LoginMode getLoginMode() {
        // A missing key falls back to MANUAL_LOGIN; requireArguments throws when there are no
        // arguments, and an ordinal outside the enum throws an index error.
        return LoginMode.values()[requireArguments().getInt("loginMode", LoginMode.MANUAL_LOGIN.ordinal())];
    }

    public static final HtmlEntitlementLoginFragment newInstance(LoginMode loginMode) {
        return Companion.newInstance(loginMode);
    }

    private final HtmlEntitlementLoginFragmentViewModel getViewModel() {
        return (HtmlEntitlementLoginFragmentViewModel) this.viewModelDelegate.getValue();
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A missing id stores null, so each later call searches the view again; for example, if
        // findViewById(R.id.container_progress) returns null, the map holds null and the next call
        // repeats the search.
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View rootView = getView();
            // With no root view, null is returned and nothing is cached.
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after the view is destroyed drops references to the old views, so the next view
        // gets fresh lookups.
        clearViewCache();
    }
}
