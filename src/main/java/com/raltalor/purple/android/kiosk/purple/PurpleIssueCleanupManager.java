/*
 * Caps the number of installed issues. After an issue becomes completely installed, or when
 * auto-delete is switched on, it counts the catalog's installed issues and deletes the least
 * recently accessed ones that have no bookmarks, until the configured count is met. Auto-delete
 * needs both the kiosk configuration flag and the user's stored preference. checkCleanupNeeded
 * decides whether the user should be asked first, and as a side effect remembers the most recently
 * updated download as cleanupTarget for the dialog.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Application;

import androidx.fragment.app.DialogFragment;

import com.raltalor.purple.android.app.IssueInstallState;
import com.raltalor.purple.android.app.SettingsManager;
import com.raltalor.purple.android.app.a.IssueStore;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.content.manager.database.PackageDownload;
import com.raltalor.purple.android.kiosk.IssueCleanupManager;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.IssueState;
import com.raltalor.purple.android.kiosk.IssueStateListener;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.purple.model.ContentIdUtil;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.TuplesKt;
import mu.KLogger;
import mu.KLogging;

/**
 * Auto-cleanup: when more issues are installed than the configured count, the installed issues without bookmarks are
 * deleted, the one accessed longest ago first, until the count is kept. The first time the limit is reached the user
 * is asked ({@link IssueCleanupInfoDialogFragment}) whether to enable it.
 */
public final class PurpleIssueCleanupManager implements IssueCleanupManager, IssueStateListener {

    public static final Companion companion = new Companion();

    private final Application application;
    private final IssueContentManager issueContentManager;
    private final KioskConfiguration kioskConfiguration;
    private final SettingsManager settingsManager;
    private final IssueStore issueStore;
    private final KioskManager kioskManager;
    /**
     * Set only inside the checkCleanupNeeded Single; it stays null until that Single has run with
     * at least one download.
     */
    private String cleanupTarget;

    public PurpleIssueCleanupManager(Application application, IssueContentManager issueContentManager, KioskConfiguration kioskConfiguration,
            SettingsManager settingsManager, IssueStore issueStore, KioskManager kioskManager) {
        this.application = application;
        this.issueContentManager = issueContentManager;
        this.kioskConfiguration = kioskConfiguration;
        this.settingsManager = settingsManager;
        this.issueStore = issueStore;
        this.kioskManager = kioskManager;
        // Registering here is what lets each later install change reach onIssueStateChanged.
        issueContentManager.addIssueStateListener(this);
    }

    @Override
    public boolean isEnabled() {
        return kioskConfiguration.isKioskAutodeleteIssuesEnabled();
    }

    private boolean isAutoDeleteOn() {
        // The configuration flag and the user preference, which defaults to false, must both be
        // on.
        return isEnabled() && settingsManager.getBooleanSetting(R.string.pref_kiosk_issue_cleanup_enabled, false);
    }

    @Override
    public void enableAutoDelete() {
        settingsManager.setBooleanSetting(R.string.pref_kiosk_issue_cleanup_enabled, true);
        // Runs a cleanup at once, so the limit applies without waiting for the next install.
        onIssueCleanupSettingChanged();
    }

    @Override
    public void disableAutoDelete() {
        settingsManager.setBooleanSetting(R.string.pref_kiosk_issue_cleanup_enabled, false);
    }

    @Override
    public void onIssueCleanupSettingChanged() {
        if (isAutoDeleteOn()) {
            // The deleted count is ignored and failures are only logged; a failed cleanup runs
            // again only on the next trigger.
            cleanup().subscribeOn(Schedulers.io()).subscribe(count -> { }, e -> companion.getLOGGER().warn("Issue cleanup failed", e));
        }
    }

    @Override
    public int getIssueCount() {
        return settingsManager.getIntegerSetting(R.string.pref_kiosk_issue_cleanup_max_issue_count, kioskConfiguration.getKioskAutodeleteIssuesDefaultMaxCount());
    }

    /** True when the limit is reached and the user has not chosen yet whether to delete old issues automatically. */
    @Override
    public Single<Boolean> checkCleanupNeeded() {
        // Any value stored under the cleanup key counts as the user having answered already.
        boolean asked = settingsManager.getStringSetting(R.string.pref_kiosk_issue_cleanup_enabled, null) != null;
        if (!isEnabled() || asked) {
            return Single.just(false);
        }
        return installedIssues().toList().map(installed -> {
            long latest = -1;
            for (PackageDownload download : issueContentManager.getDownloads()) {
                // Strict greater-than keeps the first download on a tie: update times 10, 30, 30
                // select the first 30 as the target.
                if (download.getUpdatedAt() > latest) {
                    latest = download.getUpdatedAt();
                    cleanupTarget = ContentIdUtil.getIssueIdFromContentId(download.getPackageId());
                }
            }
            // Uses >=, so reaching the limit is enough: with a count of 5, five installed issues
            // return true, while cleanup deletes nothing until a sixth is installed.
            return installed.size() >= getIssueCount();
        });
    }

    @Override
    public String getCleanupTarget() {
        return cleanupTarget;
    }

    @Override
    public DialogFragment createCleanupDialog(String issueId) {
        return IssueCleanupInfoDialogFragment.Companion.newInstance(issueId);
    }

    @Override
    public void onIssueStateChanged(String contentId, IssueState oldState, IssueState newState) {
        // Only the transition into COMPLETELY_INSTALLED starts a cleanup; other changes to an
        // issue's state do not.
        if (oldState.getInstallState() != IssueInstallState.COMPLETELY_INSTALLED && newState.getInstallState() == IssueInstallState.COMPLETELY_INSTALLED) {
            onIssueCleanupSettingChanged();
        }
    }

    /** The catalog's completely installed issues. */
    private Observable<Issue> installedIssues() {
        // concatMapSingle resolves issues one at a time in catalog order and takes only the first
        // emitted state of each, so the stream can complete.
        return kioskManager.loadKioskState()
                .flattenAsObservable(kiosk -> IssueUtils.collectIssues(kiosk.getSections(), false))
                .concatMapSingle(issue -> issueContentManager.observeIssueState(issue).firstOrError().map(state -> TuplesKt.to(issue, state)))
                .filter(IssueCompletelyInstalledFilter.INSTANCE)
                .map(IssueFromPairMapper.INSTANCE);
    }

    /** Deletes installed issues without bookmarks, oldest access first, down to the issue count; emits how many. */
    Single<Integer> cleanup() {
        return installedIssues().toList().flatMap(installed -> {
            // For example, 8 installed issues with a count of 5 give an excess of 3; 5 or fewer
            // installed issues emit 0 without reading the downloads.
            int excess = installed.size() - getIssueCount();
            if (excess <= 0) {
                return Single.just(0);
            }
            // The map is keyed by package id and read by content id; an issue with no entry sorts
            // as 0, so it is deleted before any issue with a recorded time.
            Map<String, Long> accessed = new HashMap<>();
            for (PackageDownload download : issueContentManager.getDownloads()) {
                accessed.put(download.getPackageId(), download.getUpdatedAt());
            }
            // Issues are checked one after another; only those passing EmptyBookmarksFilter stay
            // as candidates, sorted by ascending access time.
            return Observable.fromIterable(installed)
                    .concatMapSingle(issue -> issueStore.getIssuesByPublication(issue.getContentId()).firstOrError().map(new IssueAccessMapper(issue)))
                    .filter(EmptyBookmarksFilter.INSTANCE)
                    .map(IssueFromBookmarksPairMapper.INSTANCE)
                    .toSortedList((a, b) -> Long.compare(accessed.getOrDefault(a.getContentId(), 0L), accessed.getOrDefault(b.getContentId(), 0L)))
                    .flatMap(deletable -> {
                        // Takes at most the excess: with an excess of 3 but only 2 deletable
                        // issues, both are deleted and 2 is emitted.
                        List<Issue> deleted = deletable.subList(0, Math.min(excess, deletable.size()));
                        // Deletions run in sequence; if one fails, the error ends the chain, later
                        // issues are kept and no count is emitted.
                        return Observable.fromIterable(deleted)
                                .doOnNext(IssueDeletionLogger.INSTANCE)
                                .concatMapCompletable(issue -> kioskManager.deleteIssue(issue, false))
                                .toSingleDefault(deleted.size());
                    });
        });
    }

    public static final class Companion extends KLogging {
        private Companion() {
        }

        public final KLogger getLOGGER() {
            return getLogger();
        }
    }
}
