/*
 * Produces a FeedbackEmailHelper via PurpleModule.provideMainPresenter from seven dependencies:
 * the Application, a FontManager, a StartupTask, a KioskLifecycleManager, a PresenterRegistry, a
 * TrackingManager and an ErrorReporter. get() resolves every provider before the module call, so
 * each dependency is obtained whenever this factory's get() runs. The static helper forwards the
 * values unchanged and rejects a null result.
 */
package com.raltalor.purple.android.app.purple;

import android.app.Application;

import com.raltalor.purple.android.app.FontManager;
import com.raltalor.purple.android.app.StartupTask;
import com.raltalor.purple.android.app.purple.feedback.FeedbackEmailHelper;
import com.raltalor.purple.android.app.errors.ErrorReporter;
import com.raltalor.purple.android.app.tracking.TrackingManager;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.presenter.PresenterRegistry;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PurpleComponentFactory implements Factory<FeedbackEmailHelper> {

    private final Provider<Application> application;

    private final Provider<FontManager> fontManager;

    private final Provider<StartupTask> app;

    private final Provider<KioskLifecycleManager> kiosk;

    private final Provider<PresenterRegistry> presenter;

    private final Provider<TrackingManager> tracking;

    private final Provider<ErrorReporter> component;

    public PurpleComponentFactory(
            Provider<Application> application,
            Provider<FontManager> fontManager,
            Provider<StartupTask> app,
            Provider<KioskLifecycleManager> kiosk,
            Provider<PresenterRegistry> presenter,
            Provider<TrackingManager> tracking,
            Provider<ErrorReporter> component) {
        this.application = application;
        this.fontManager = fontManager;
        this.app = app;
        this.kiosk = kiosk;
        this.presenter = presenter;
        this.tracking = tracking;
        this.component = component;
    }

    @Override
    public FeedbackEmailHelper get() {
        // Java evaluates arguments left to right, so the providers run in the listed order; if one
        // throws, the later ones are not called and no helper is built.
        return providePurpleComponent(application.get(), fontManager.get(), app.get(),
                kiosk.get(), presenter.get(), tracking.get(), component.get());
    }

    public static PurpleComponentFactory create(
            Provider<Application> application,
            Provider<FontManager> fontManager,
            Provider<StartupTask> app,
            Provider<KioskLifecycleManager> kiosk,
            Provider<PresenterRegistry> presenter,
            Provider<TrackingManager> tracking,
            Provider<ErrorReporter> component) {
        return new PurpleComponentFactory(application, fontManager, app, kiosk, presenter, tracking, component);
    }

    /**
     * The seven parameters must be passed in the order the module expects; the parameter named
     * tracker receives the value from the tracking provider, and component receives the
     * ErrorReporter.
     */
    public static FeedbackEmailHelper providePurpleComponent(
            Application application,
            FontManager fontManager,
            StartupTask app,
            KioskLifecycleManager kiosk,
            PresenterRegistry presenter,
            TrackingManager tracker,
            ErrorReporter component) {
        return Preconditions.checkNotNull(
                PurpleModule.provideMainPresenter(application, fontManager, app, kiosk, presenter, tracker, component),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
