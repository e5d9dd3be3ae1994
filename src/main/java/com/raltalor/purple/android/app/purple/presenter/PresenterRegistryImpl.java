/*
 * Builds the presenter list once, on the first call, by instantiating each class the config names
 * through reflection. Presenters are then looked up in it by title or class name. getPresenters is
 * synchronized, so concurrent first calls still create each presenter once. The list is
 * unmodifiable and kept for the registry's lifetime.
 */
package com.raltalor.purple.android.app.purple.presenter;

import android.app.Application;

import com.raltalor.purple.android.app.purple.config.AppConfigProvider;
import com.raltalor.purple.android.presenter.BasePresenter;
import com.raltalor.purple.android.presenter.PresenterRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The presenters named by the app's templates ({@code app_template_presenters}), created by class name on first use.
 */
public class PresenterRegistryImpl implements PresenterRegistry {

    private static final Logger logger = LoggerFactory.getLogger(PresenterRegistryImpl.class);

    private final Application application;

    private final AppConfigProvider appConfig;

    private List<BasePresenter> presenters;

    public PresenterRegistryImpl(Application application, AppConfigProvider appConfig) {
        this.application = application;
        this.appConfig = appConfig;
    }

    @Override
    public synchronized List<BasePresenter> getPresenters() {
        if (presenters == null) {
            final List<BasePresenter> created = new ArrayList<>();
            for (String className : appConfig.getPresenterTemplates()) {
                // A class that is missing, is not a BasePresenter, or lacks a public constructor
                // taking an Application is logged and skipped; the remaining presenters are still
                // created.
                try {
                    BasePresenter presenter = application.getClassLoader().loadClass(className)
                            .asSubclass(BasePresenter.class)
                            .getConstructor(Application.class)
                            .newInstance(application);
                    presenter.initialize(application);
                    application.registerActivityLifecycleCallbacks(presenter);
                    presenter.start();
                    created.add(presenter);
                } catch (Exception e) {
                    logger.warn("Failed to load presenter {}: ", className, e);
                }
            }
            // Cached even when empty, so the config's list is read only once.
            presenters = Collections.unmodifiableList(created);
        }
        return presenters;
    }

    /**
     * Returns the presenter of the given type (its title or class name), or the default presenter when the type is null.
     */
    @Override
    public BasePresenter getPresenter(String presenterType) {
        final String type = presenterType != null ? presenterType : getId();
        for (BasePresenter presenter : getPresenters()) {
            // The first presenter in config order whose title or fully qualified class name equals
            // the type is returned.
            if (type.equals(presenter.getTitle()) || type.equals(presenter.getClass().getName())) {
                return presenter;
            }
        }
        return null;
    }

    @Override
    public String getId() {
        return appConfig.getTemplatePresenterDefault();
    }
}
