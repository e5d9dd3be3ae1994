/*
 * Dagger factory that builds a KioskEngine from eight providers. The untyped get() from the raw
 * Factory interface and the instance create() return the same thing, and the static create only
 * wraps the providers without resolving them. Each call resolves every provider again, so whether
 * engines share their dependencies depends on how each provider is scoped.
 */
package com.raltalor.purple.android.presenter.storytelling.kiosk;

import com.raltalor.purple.android.app.ByteStorage;
import com.raltalor.purple.android.commons.view.webview.ContentBundleLoader;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.presenter.TrackerRegistry;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class KioskPresenterFactory implements Factory {
    private final Provider<KioskManager> kioskManagerProvider;
    private final Provider<ContentBundleLoader> contentBundleLoaderProvider;
    private final Provider<IssueContentManager> issueContentManagerProvider;
    private final Provider<ByteStorage> byteStorageProvider;
    private final Provider<TrackerRegistry> trackerRegistryProvider;
    /**
     * The three String providers share one type, so their order in the constructor and in create()
     * must follow KioskEngine's parameter order; swapping two would still compile.
     */
    private final Provider<String> stringProvider;
    private final Provider<String> stringProvider2;
    private final Provider<String> stringProvider3;

    @Override
    public Object get() {
        // Delegates to create(), so every get() builds a new engine.
        return create();
    }

    public KioskPresenterFactory(Provider<KioskManager> kioskManagerProvider, Provider<ContentBundleLoader> contentBundleLoaderProvider, Provider<IssueContentManager> issueContentManagerProvider, Provider<ByteStorage> byteStorageProvider, Provider<TrackerRegistry> trackerRegistryProvider, Provider<String> stringProvider, Provider<String> stringProvider2, Provider<String> stringProvider3) {
        this.kioskManagerProvider = kioskManagerProvider;
        this.contentBundleLoaderProvider = contentBundleLoaderProvider;
        this.issueContentManagerProvider = issueContentManagerProvider;
        this.byteStorageProvider = byteStorageProvider;
        this.trackerRegistryProvider = trackerRegistryProvider;
        this.stringProvider = stringProvider;
        this.stringProvider2 = stringProvider2;
        this.stringProvider3 = stringProvider3;
    }

    public KioskEngine create() {
        // Providers are resolved in the engine's parameter order, and a new KioskEngine is built
        // on every call.
        return new KioskEngine(this.kioskManagerProvider.get(), this.contentBundleLoaderProvider.get(), this.issueContentManagerProvider.get(), this.byteStorageProvider.get(), this.trackerRegistryProvider.get(), this.stringProvider.get(), this.stringProvider2.get(), this.stringProvider3.get());
    }

    /**
     * Only wraps the providers; nothing is resolved until get() or create() runs.
     */
    public static KioskPresenterFactory create(Provider<KioskManager> kioskManagerProvider, Provider<ContentBundleLoader> contentBundleLoaderProvider, Provider<IssueContentManager> issueContentManagerProvider, Provider<ByteStorage> byteStorageProvider, Provider<TrackerRegistry> trackerRegistryProvider, Provider<String> stringProvider, Provider<String> stringProvider2, Provider<String> stringProvider3) {
        return new KioskPresenterFactory(kioskManagerProvider, contentBundleLoaderProvider, issueContentManagerProvider, byteStorageProvider, trackerRegistryProvider, stringProvider, stringProvider2, stringProvider3);
    }
}
