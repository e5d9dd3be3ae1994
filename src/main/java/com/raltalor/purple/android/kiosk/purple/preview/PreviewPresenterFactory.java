/*
 * Builds a KioskIssuePreviewViewModel from a String, a KioskSyncManager and an IssueContentManager
 * taken from three providers. get delegates to createPresenter, and create is a static shortcut
 * for the constructor.
 */
package com.raltalor.purple.android.kiosk.purple.preview;

import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.purple.KioskSyncManager;

import javax.inject.Provider;

public final class PreviewPresenterFactory implements dagger.internal.Factory<KioskIssuePreviewViewModel> {

    private final Provider<String> stringProvider;

    private final Provider<KioskSyncManager> syncManagerProvider;

    private final Provider<IssueContentManager> kioskStoreProvider;

    @Override
    public KioskIssuePreviewViewModel get() {
        return createPresenter();
    }

    public PreviewPresenterFactory(Provider<String> stringProvider, Provider<KioskSyncManager> syncManagerProvider, Provider<IssueContentManager> kioskStoreProvider) {
        this.stringProvider = stringProvider;
        this.syncManagerProvider = syncManagerProvider;
        this.kioskStoreProvider = kioskStoreProvider;
    }

    /**
     * Constructs a new view model on every call, reading each provider again each time and passing
     * the values in the order string, sync manager, content manager.
     */
    public KioskIssuePreviewViewModel createPresenter() {
        return new KioskIssuePreviewViewModel(this.stringProvider.get(), this.syncManagerProvider.get(), this.kioskStoreProvider.get());
    }

    public static PreviewPresenterFactory create(Provider<String> stringProvider, Provider<KioskSyncManager> syncManagerProvider, Provider<IssueContentManager> kioskStoreProvider) {
        return new PreviewPresenterFactory(stringProvider, syncManagerProvider, kioskStoreProvider);
    }
}
