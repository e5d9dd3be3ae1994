/*
 * Builds ChannelArticleContentLoaderFragmentViewModel instances from six providers. The providers
 * are only stored when the factory is built; create asks each one for a value and passes the six
 * values to the view model constructor. get simply delegates to create. Every call therefore
 * produces a new view model, and each provider decides whether its dependency is fresh or shared
 * between those view models.
 */
package com.raltalor.purple.android.presenter.storytelling.channels;

import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.commons.view.webview.ContentBundleLoader;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.KioskService;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ChannelContentPresenterFactory implements Factory {
    private final Provider<KioskManager> kioskManagerProvider;
    private final Provider<ContentBundleLoader> webViewProvider;
    private final Provider<IssueContentManager> kioskProvider;
    private final Provider<KioskService> kioskSettingsProvider;
    private final Provider<ConnectivityService> connectivityProvider;
    private final Provider<String> baseUrlProvider;

    /**
     * Implements the raw Factory type, so the result is typed as Object even though it is always
     * the view model from create.
     */
    @Override
    public Object get() {
        return create();
    }

    public ChannelContentPresenterFactory(Provider<KioskManager> kioskManagerProvider,
                                          Provider<ContentBundleLoader> webViewProvider,
                                          Provider<IssueContentManager> kioskProvider,
                                          Provider<KioskService> kioskSettingsProvider,
                                          Provider<ConnectivityService> connectivityProvider,
                                          Provider<String> baseUrlProvider) {
        this.kioskManagerProvider = kioskManagerProvider;
        this.webViewProvider = webViewProvider;
        this.kioskProvider = kioskProvider;
        this.kioskSettingsProvider = kioskSettingsProvider;
        this.connectivityProvider = connectivityProvider;
        this.baseUrlProvider = baseUrlProvider;
    }

    /**
     * The arguments are passed positionally, so their order must match the view model
     * constructor's parameters; swapping two providers of the same type would compile but wire the
     * wrong values. Nothing is cached, so two calls give two view models.
     */
    public ChannelArticleContentLoaderFragmentViewModel create() {
        return new ChannelArticleContentLoaderFragmentViewModel(
                kioskManagerProvider.get(),
                webViewProvider.get(),
                kioskProvider.get(),
                kioskSettingsProvider.get(),
                connectivityProvider.get(),
                baseUrlProvider.get());
    }

    /**
     * Does the same as the constructor and calls no provider, so nothing is resolved until create
     * or get runs.
     */
    public static ChannelContentPresenterFactory newInstance(Provider<KioskManager> kioskManagerProvider,
                                                             Provider<ContentBundleLoader> webViewProvider,
                                                             Provider<IssueContentManager> kioskProvider,
                                                             Provider<KioskService> kioskSettingsProvider,
                                                             Provider<ConnectivityService> connectivityProvider,
                                                             Provider<String> baseUrlProvider) {
        return new ChannelContentPresenterFactory(
                kioskManagerProvider,
                webViewProvider,
                kioskProvider,
                kioskSettingsProvider,
                connectivityProvider,
                baseUrlProvider);
    }
}
