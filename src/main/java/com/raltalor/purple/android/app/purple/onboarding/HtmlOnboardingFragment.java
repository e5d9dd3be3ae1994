/*
 * Adds itself over the activity's root content and wires a PurpleWebView whose resource requests
 * all go through DynamicResourcesRequestHandler. Pages reach an OnboardingJavascriptInterface as
 * _onboarding, and each URL the view model publishes is loaded. The view model is scoped to the
 * activity, so showIfPending and the fragment work on the same instance. closeOnboarding reports
 * the user's choice to it before the fragment removes itself.
 */
package com.raltalor.purple.android.app.purple.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.raltalor.purple.android.app.ActionBarConfig;
import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.app.purple.PurpleActivityComponent;
import com.raltalor.purple.android.app.purple.PurpleAppBaseFragment;
import com.raltalor.purple.android.commons.view.webview.DynamicResourcesRequestHandler;
import com.raltalor.purple.android.commons.view.webview.PurpleWebView;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.presenter.storytelling.GenericViewModelFactory;

/**
 * The HTML onboarding: the page of the app config's onboarding URL over the whole screen, shown at the app's start
 * until the page closes it ({@code _onboarding.closeOnboarding(showAgain)}).
 */
public final class HtmlOnboardingFragment
  extends PurpleAppBaseFragment
  implements OnboardingListener
{
  public static final String TAG = "HtmlOnboardingFragment";
  /**
   * onViewCreated reads these fields, so performInjection must have filled them before the view is
   * created.
   */
  KioskLifecycleManager kioskService;
  ActionUrlManager actionUrlManager;
  MetadataManager actionUrlDispatcher;
  GenericViewModelFactory<HtmlOnboardingFragmentViewModel> viewModelFactory;
  private PurpleWebView webView;

  /** Shows the onboarding over the activity's content if it is pending. */
  public static void showIfPending(FragmentActivity activity, ViewModelProvider.Factory viewModelFactory)
  {
    // The activity owns this view model, so the instance made here is the one getViewModel later
    // returns; the factory is used only when none exists yet.
    if (new ViewModelProvider(activity, viewModelFactory).get(HtmlOnboardingFragmentViewModel.class).isOnboardingPending())
    {
      show(activity);
    }
  }

  /** Shows the onboarding over the activity's content, pending or not (its link {@code purple://app/onboarding/app_start/open}). */
  public static void show(FragmentActivity activity)
  {
    // Adds a new fragment over the activity's root content view; commit schedules the transaction,
    // so the fragment is not attached yet when this returns.
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HtmlOnboardingFragment(), TAG).commit();
  }

  @Override
  protected void performInjection(PurpleActivityComponent component)
  {
    component.inject(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    webView = new PurpleWebView(inflater.getContext());
    return webView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    webView.initialize(kioskService);
    webView.setActionUrlManager(new NoopActionUrlManager(actionUrlManager));
    webView.getMetadataJavaScriptInterface().setFallbackSource(actionUrlDispatcher);
    DynamicResourcesRequestHandler resources = new DynamicResourcesRequestHandler(kioskService.getNavigation());
    webView.setWebViewClient(new WebViewClient()
    {
      @Override
      public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request)
      {
        // A null response from the handler lets the WebView load the request itself.
        return resources.handleRequest(request);
      }
    });
    // Registered before any URL is loaded, because an added JavaScript interface only shows up in
    // pages loaded after the call.
    webView.addJavascriptInterface(new OnboardingJavascriptInterface(this), "_onboarding");
    // Observing with the view's lifecycle stops loads once the view is destroyed; each new URL
    // replaces the current page.
    getViewModel().getOnboardingUrl().observe(getViewLifecycleOwner(), webView::loadUrl);
  }

  @Override
  public void closeOnboarding(boolean showAgain)
  {
    // The choice goes to the view model first; then the fragment removes itself through the
    // manager that holds it.
    getViewModel().closeOnboarding(showAgain);
    getParentFragmentManager().beginTransaction().remove(this).commit();
  }

  @Override
  public ActionBarConfig getActionBarConfig()
  {
    return new ActionBarConfig(false, false, true, null, false, false, false, false);
  }

  private HtmlOnboardingFragmentViewModel getViewModel()
  {
    return new ViewModelProvider(requireActivity(), viewModelFactory).get(HtmlOnboardingFragmentViewModel.class);
  }
}
