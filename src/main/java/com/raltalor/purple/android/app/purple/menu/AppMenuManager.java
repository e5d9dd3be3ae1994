/*
 * Keeps the app menu and publishes it to subscribers. reset reads the navigation file into
 * entries, a header and a footer. The first state subscriber triggers that read, and so does every
 * successful resource update. invalidate passes the entries through the filters and emits a new
 * AppMenu. It runs after a reset and after any change to the enabled flag, the filters or the
 * current issue. The selected entry goes out on its own processor, and registered listeners hear
 * only of selections that match an entry. Fields are volatile and collections copy-on-write, so
 * callers on other threads can change them while a loop runs.
 */
package com.raltalor.purple.android.app.purple.menu;

import android.app.Application;

import com.google.common.base.Optional;
import com.raltalor.purple.android.app.FontManager;
import com.raltalor.purple.android.app.errors.ErrorReporter;
import com.raltalor.purple.android.app.menu.AppMenu;
import com.raltalor.purple.android.app.menu.AppMenuEntry;
import com.raltalor.purple.android.app.menu.MenuController;
import com.raltalor.purple.android.app.menu.NavigationContainer;
import com.raltalor.purple.android.app.menu.NavigationRepository;
import com.raltalor.purple.android.app.purple.config.AppConfigProvider;
import com.raltalor.purple.android.app.purple.status.ResourceManager;
import com.raltalor.purple.android.app.tracking.TrackingManager;
import com.raltalor.purple.android.commons.bundle.Navigation;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import io.reactivex.Flowable;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.processors.PublishProcessor;

import org.simpleframework.xml.Serializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads the app menu from the navigation file of the app resources, applies the registered filters (user roles,
 * kiosk) and keeps the selected entry.
 */
public class AppMenuManager implements NavigationRepository, MenuController, FontManager.FontListener {

    private static final Logger logger = LoggerFactory.getLogger(AppMenuManager.class);

    static final String MENU_FILE = "navigation.xml";

    private final ResourceManager resourceManager;

    private final Serializer serializer;

    private final ErrorReporter errorReporter;

    /**
     * Copy-on-write, so isHidden loops over a snapshot even if a filter is added or removed
     * meanwhile. The list allows the same filter twice, whereas the listener set rejects
     * duplicates.
     */
    private final List<NavigationFilter> filters = new CopyOnWriteArrayList<>();

    private final Set<Listener> listeners = new CopyOnWriteArraySet<>();

    /**
     * Replays the latest menu to each new subscriber, and holds nothing until the first
     * invalidate.
     */
    private final BehaviorProcessor<NavigationState> state = BehaviorProcessor.create();

    /**
     * Starts as absent, so code combining it with the state can emit as soon as the first menu
     * arrives.
     */
    private final BehaviorProcessor<Optional<AppMenuEntry>> selection = BehaviorProcessor.createDefault(Optional.absent());

    private final PublishProcessor<NavigationEvent> events = PublishProcessor.create();

    private volatile List<AppMenuEntry> entries = Collections.emptyList();

    private volatile NavigationContainer header;

    private volatile NavigationContainer footer;

    private volatile boolean enabled = true;

    private volatile boolean visible = true;

    /**
     * Set once the file has been read, even if the read failed, so later state subscribers get the
     * replayed menu instead of a new read.
     */
    private volatile boolean loaded;

    private volatile String currentIssue;

    public AppMenuManager(Application application, ResourceManager resourceManager, AppConfigProvider config,
                          TrackingManager trackingManager, Serializer serializer, ErrorReporter errorReporter) {
        this.resourceManager = resourceManager;
        this.serializer = serializer;
        this.errorReporter = errorReporter;
        // Registers this manager with the resource manager, so each successful resource update
        // calls onResult, which reads the menu again.
        resourceManager.addListener(this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        invalidate();
    }

    @Override
    public Flowable<Optional<AppMenuEntry>> observeItems() {
        return selection;
    }

    @Override
    public Flowable<NavigationState> observeState() {
        // the navigation file is read when the menu is first shown, after the app's resources are in place
        return state.doOnSubscribe(subscription -> {
            // Only the first subscription while nothing is loaded triggers the read. Later
            // subscribers get the last menu from the BehaviorProcessor.
            if (!loaded) {
                reset();
            }
        });
    }

    @Override
    public Flowable<NavigationEvent> observeEvents() {
        return events;
    }

    @Override
    public void addFilter(NavigationFilter filter) {
        filters.add(filter);
        invalidate();
    }

    @Override
    public void removeFilter(NavigationFilter filter) {
        filters.remove(filter);
        invalidate();
    }

    @Override
    public AppMenuEntry findItem(String identifier) {
        // Linear search in entry order, and the first entry whose target URL equals the identifier
        // wins. A null identifier matches nothing.
        for (AppMenuEntry entry : entries) {
            if (entry.getTargetUrl() != null && entry.getTargetUrl().equals(identifier)) {
                return entry;
            }
        }
        return null;
    }

    @Override
    public void selectItem(String id) {
        AppMenuEntry entry = findItem(id);
        // An unknown id clears the selection to absent, but listeners are told only about entries
        // that were found.
        selection.onNext(Optional.fromNullable(entry));
        if (entry != null) {
            for (Listener listener : listeners) {
                listener.onMenuEntrySelected(entry);
            }
        }
    }

    /**
     * Reads the navigation file again and shows its entries.
     */
    @Override
    public void reset() {
        loaded = true;
        List<AppMenuEntry> read = Collections.emptyList();
        NavigationContainer loadedHeader = null;
        NavigationContainer loadedFooter = null;
        // No file leaves an empty menu with no header or footer. A failure while reading or
        // converting also leaves the menu empty and sends the error to the reporter.
        File file = resourceManager.getFontFile(MENU_FILE);
        if (file != null) {
            try {
                AppMenuDto dto = serializer.read(AppMenuDto.class, file);
                Navigation navigation = MenuNavigationKt.getAppMenuNavigation(dto);
                if (navigation != null) {
                    read = MenuNavigationKt.toMenuEntries(navigation);
                }
                loadedHeader = dto.getHeader();
                loadedFooter = dto.getFooter();
            } catch (Exception e) {
                logger.warn("Could not read the app menu {}: {}", file, e.getMessage());
                errorReporter.reportError(new ErrorReporter.ErrorReport("app menu", e));
            }
        }
        // The three fields are assigned first and invalidate runs once afterwards, so the new
        // entries, header and footer go out in a single AppMenu.
        entries = read;
        header = loadedHeader;
        footer = loadedFooter;
        invalidate();
    }

    /**
     * Applies the filters again and shows the entries they let through.
     */
    @Override
    public void invalidate() {
        List<AppMenuEntry> shown = new ArrayList<>();
        // When disabled, the entry list is empty, but the header, footer and current issue are
        // still published.
        if (enabled) {
            for (AppMenuEntry entry : entries) {
                if (!isHidden(entry)) {
                    shown.add(entry);
                }
            }
        }
        // Every call emits a new AppMenu, even when nothing changed.
        state.onNext(new AppMenu(shown, header, footer, currentIssue));
    }

    private boolean isHidden(AppMenuEntry entry) {
        for (NavigationFilter filter : filters) {
            // An entry is hidden if any filter hides it. For example, with filters A and B, an
            // entry only A hides is not shown, and with no filters every entry is shown.
            if (filter.isHidden(entry)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void registerListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void setCurrentIssue(String contentId) {
        currentIssue = contentId;
        invalidate();
    }

    @Override
    public void onResult(boolean fontsUpdate) {
        // The fontsUpdate flag is ignored, so any successful resource update reads the navigation
        // file again.
        reset();
    }

    @Override
    public void onError(Exception e) {
        // A failed update leaves the current menu and selection as they are.
        logger.debug("App resources not updated: {}", e.getMessage());
    }
}
