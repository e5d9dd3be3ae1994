/*
 * Sets dependencies into the fields of a ChannelArticleContentLoaderFragment. Each static inject
 * method writes one value into one fragment field, overwriting whatever was there and passing null
 * through unchecked. The methods share no state and do not depend on each other, so they can be
 * called in any order, and the constructor only stores six providers for these dependencies.
 */
package com.raltalor.purple.android.presenter.storytelling.channels;

import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.plugin.PluginLocator;
import com.raltalor.purple.android.presenter.TrackerRegistry;
import com.raltalor.purple.android.presenter.storytelling.GenericViewModelFactory;
import com.raltalor.purple.android.presenter.storytelling.StorytellingFragmentFactory;

import javax.inject.Provider;

public final class ChannelContentMembersInjector {
    private final Provider<StorytellingFragmentFactory> contentProvider;
    private final Provider<KioskLifecycleManager> kioskFeatureProvider;
    private final Provider<KioskManager> kioskManagerProvider;
    private final Provider<TrackerRegistry> presenterProvider;
    private final Provider<PluginLocator> pluginProvider;
    private final Provider<GenericViewModelFactory<ChannelArticleContentLoaderFragmentViewModel>> storytellingProvider;

    /**
     * Only stores the providers; none of them is asked for a value here, so nothing is created
     * when the injector is built.
     */
    public ChannelContentMembersInjector(Provider<StorytellingFragmentFactory> contentProvider,
                                         Provider<KioskLifecycleManager> kioskFeatureProvider,
                                         Provider<KioskManager> kioskManagerProvider,
                                         Provider<TrackerRegistry> presenterProvider,
                                         Provider<PluginLocator> pluginProvider,
                                         Provider<GenericViewModelFactory<ChannelArticleContentLoaderFragmentViewModel>> storytellingProvider) {
        this.contentProvider = contentProvider;
        this.kioskFeatureProvider = kioskFeatureProvider;
        this.kioskManagerProvider = kioskManagerProvider;
        this.presenterProvider = presenterProvider;
        this.pluginProvider = pluginProvider;
        this.storytellingProvider = storytellingProvider;
    }

    /**
     * Writes into the fragment's kioskContext field, so that field must be reachable from this
     * package and not private.
     */
    public static void injectKioskFeature(ChannelArticleContentLoaderFragment instance,
                                          KioskLifecycleManager kioskFeature) {
        instance.kioskContext = kioskFeature;
    }

    public static void injectKioskManager(ChannelArticleContentLoaderFragment instance,
                                          KioskManager kioskManager) {
        instance.kioskManager = kioskManager;
    }

    /**
     * The value lands in the fragment's trackingService field; the parameter name does not match
     * the field it fills.
     */
    public static void injectPresenter(ChannelArticleContentLoaderFragment instance,
                                       TrackerRegistry presenter) {
        instance.trackingService = presenter;
    }

    public static void injectPlugin(ChannelArticleContentLoaderFragment instance,
                                    PluginLocator plugin) {
        instance.pluginManager = plugin;
    }

    /**
     * Fills viewModelFactory, which the fragment can use to obtain its
     * ChannelArticleContentLoaderFragmentViewModel.
     */
    public static void injectStorytelling(ChannelArticleContentLoaderFragment instance,
                                          GenericViewModelFactory<ChannelArticleContentLoaderFragmentViewModel> storytelling) {
        instance.viewModelFactory = storytelling;
    }
}
