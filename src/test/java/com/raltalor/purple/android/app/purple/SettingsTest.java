/*
 * Drives the settings screen and storage handling from the app's start, against a BackendStandIn
 * serving an empty status and a catalog with one issue, i1 of pub1. ShadowSdCard adds a removable
 * card folder beside the external files folder, so the storages seen are INTERNAL and EXTERNAL.
 * Tests open settings through RoutingActivity's action URL and install i1 from a local folder with
 * installIssue. They then check the storage choice, tracking switch, moving and deleting content,
 * the cleanup count, and the kiosk's response to card mount and eject broadcasts. Blocking calls
 * run through off, and state is polled with waitFor.
 */
package com.raltalor.purple.android.app.purple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.raltalor.purple.android.app.IssueInstallState;
import com.raltalor.purple.android.app.SettingsManager;
import com.raltalor.purple.android.app.purple.kiosk.PurpleKioskActivity;
import com.raltalor.purple.android.app.purple.splash.SplashActivity;
import com.raltalor.purple.android.kiosk.purple.DefaultStorageMissingDialogFragment;
import com.raltalor.purple.android.kiosk.purple.ExternalStorageFoundDialogFragment;
import com.raltalor.purple.android.app.purple.settings.DeleteContentDialogFragment;
import com.raltalor.purple.android.app.purple.settings.DeleteContentPreference;
import com.raltalor.purple.android.app.purple.settings.IssueCleanupIssueCountPreference;
import com.raltalor.purple.android.app.purple.settings.IssueCleanupPreference;
import com.raltalor.purple.android.app.purple.settings.MoveContentDialogFragment;
import com.raltalor.purple.android.app.purple.settings.MoveContentNotEnoughFreeSpaceDialogFragment;
import com.raltalor.purple.android.app.purple.settings.SettingsActivity;
import com.raltalor.purple.android.app.purple.settings.SettingsFragment;
import com.raltalor.purple.android.app.purple.settings.StoragePreference;
import com.raltalor.purple.android.app.purple.settings.TrackingPreference;
import com.raltalor.purple.android.app.tracking.BaseTrackingService;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.content.PackageInstallState;
import com.raltalor.purple.android.content.StorageManager;
import com.raltalor.purple.android.content.manager.AndroidContentManager;
import com.raltalor.purple.android.content.manager.database.ContentPackage;
import com.raltalor.purple.android.content.manager.database.PackageBundle;
import com.raltalor.purple.android.content.manager.database.PackageFilesKt;
import com.raltalor.purple.android.content.manager.database.Storage;
import com.raltalor.purple.android.content.manager.database.StorageType;
import com.raltalor.purple.android.kiosk.IssueCleanupManager;
import com.raltalor.purple.android.kiosk.IssueState;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;
import com.raltalor.purple.backend.BackendStandIn;

import io.reactivex.Single;
import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The settings screen from the app's start, opened by its action URL, on two storages (a removable SD card beside the
 * app's external files folder) and an installed issue of the catalog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsTest.ShadowSdCard.class)
public class SettingsTest {

    /**
     * A fresh folder for each test, since every test writes its own status and catalog and may
     * install files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private BackendStandIn backend;
    /**
     * Set by openSettings; fragment and dialog read it, so they work only after openSettings has
     * run.
     */
    private SettingsActivity activity;

    @Before
    public void startBackend() throws Exception {
        File data = tmp.newFolder("data");
        new File(data, "status").mkdirs();
        Files.write(new File(data, "status/app.json").toPath(), "{\"settings\":{}}".getBytes());
        // One publication pub1 with one single-page issue i1; installIssue and the later lookups
        // of pub1/i1 depend on these ids.
        Files.write(new File(data, "kiosk.xml").toPath(), ("<kiosk><publication publicationId='pub1'><displayData displayName='Daily'/>"
                + "<issue issueId='i1' alias='jan' numberOfPages='1'><displayData displayName='January'/></issue></publication></kiosk>").getBytes());
        backend = new BackendStandIn(data);
        backend.start(BackendStandIn.DEFAULT_PORT);
        app = RuntimeEnvironment.getApplication(); // the app's start fetches the status from the stand-in
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private SettingsFragment openSettings() throws Exception {
        // a default storage chosen: with none, the storage list stores its first entry, at times inside the first layout
        ((PurpleApplication) app).getKioskLifecycleManager().getLibrary()
                .setStringSetting(R.string.pref_settings_default_storage, storage(StorageType.INTERNAL).getId());
        RoutingActivity routing = Robolectric.buildActivity(RoutingActivity.class).create().get();
        // Drops starts recorded so far, so the next recorded start is the one caused by the
        // settings action URL.
        shadowOf(app).clearNextStartedActivities();
        assertTrue(routing.actionUrlManager.handleActionUrl("purple://app/settings/open"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // Because openSettings first resets the default to the internal storage, a test that had
        // chosen the card sees that choice reset, as the last test relies on.
        activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment();
    }

    private SettingsFragment fragment() {
        // Null until openSettings has set the activity up.
        return (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container_settings);
    }

    private ContentManager contentManager() {
        return AndroidContentManager.getInstance(app);
    }

    /** Installs the catalog's issue i1 from a local folder on the given storage; returns its folder. */
    private File installIssue(Storage storage) throws Exception {
        KioskManager kiosk = ((PurpleApplication) app).getKioskManager();
        kiosk.refresh(); // the app's start synchronised the catalog before the stand-in served it
        // Each round waits at most 100 ms and turns the timeout error into an empty result, so the
        // poll keeps retrying until i1 appears in the refreshed catalog.
        assertTrue(waitFor(() -> kiosk.getIssueById("i1").timeout(100, TimeUnit.MILLISECONDS).onErrorComplete().blockingGet() != null));
        File local = tmp.newFolder();
        Files.write(new File(local, "page1.stxml").toPath(), "<stage/>".getBytes());
        // pub1/i1 is the package id the tests later pass to getPackage and hasPackageForId.
        ContentPackage issue = new ContentPackage("pub1/i1", 1, "January", storage.getId(), PackageInstallState.UNKNOWN);
        // Waits up to 10 s for the local folder to be added as that package with a single bundle
        // on the given storage.
        contentManager().addLocalPackage(storage, issue, Collections.singletonList(new PackageBundle("p", "i1.pkar", 8, "pub1/i1", 1)), local).blockingAwait(10, TimeUnit.SECONDS);
        return PackageFilesKt.getPathForContentPackageVersion(storage, issue);
    }

    private Storage storage(StorageType type) throws Exception {
        // Waits for the app's start to create the storage manager, then lists the storages off the
        // main thread; get throws NoSuchElementException when no storage has the type.
        assertTrue(waitFor(() -> AndroidContentManager.getInstance(app).storageManager != null)); // the app's start initializes it
        return off(() -> contentManager().getStorages().blockingGet()).stream().filter(s -> s.getType() == type).findFirst().get();
    }

    @SuppressWarnings("unchecked")
    private <T extends Preference> T find(PreferenceGroup group, Class<T> type) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            if (type.isInstance(preference)) {
                return (T) preference;
            }
            if (preference instanceof PreferenceGroup && find((PreferenceGroup) preference, type) != null) {
                return find((PreferenceGroup) preference, type);
            }
        }
        return null;
    }

    private DialogFragment dialog(String tag) throws Exception {
        // The wait's result is ignored, so this returns null when the dialog never showed, and the
        // caller fails on that null.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Clicks the positive button and runs pending main-looper tasks so the click's effects apply
     * before returning; the dialog must be an androidx AlertDialog.
     */
    private static void confirm(DialogFragment dialog) {
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsUrlShowsTheStoragesAndTheTrackingSwitchAndStoresTheChoices() throws Exception {
        SettingsFragment fragment = openSettings();
        StoragePreference storages = fragment.findPreference(app.getString(R.string.pref_settings_default_storage));
        assertNotNull(storages);
        // The entries fill in later; the two expected are the internal storage and the card, in
        // that order.
        assertTrue(waitFor(() -> storages.getEntryValues().length == 2));
        Storage sd = storage(StorageType.EXTERNAL);
        assertEquals(Arrays.asList(storage(StorageType.INTERNAL).getId(), sd.getId()), Arrays.asList(storages.getEntryValues()));
        storages.setValue(sd.getId());
        // setValue writes through the preference's data store, which is read back here under the
        // same key.
        assertEquals(sd.getId(), storages.getSettingsManagerDataStore().getString(app.getString(R.string.pref_settings_default_storage), null));
        // the next download goes to the chosen storage
        io.reactivex.subjects.BehaviorSubject<Storage> downloads = ((PurpleApplication) app).getKioskLifecycleManager().getDownloadManager().getCurrentStorage();
        // The download manager's current storage must follow the setting; its BehaviorSubject's
        // latest value is polled.
        assertTrue(waitFor(() -> downloads.getValue() != null && sd.getId().equals(downloads.getValue().getId())));

        TrackingPreference tracking = fragment.findPreference(app.getString(R.string.pref_tracking_enabled));
        // Tracking starts on with at least one service enabled; the click switches it off.
        assertTrue(tracking.isChecked());
        assertTrue(tracking.getTrackingManager().getTrackingServices().stream().anyMatch(service -> ((BaseTrackingService) service).isEnabled()));
        tracking.performClick();
        // The default of true makes the assertion fail if the key was never written.
        assertFalse(tracking.getSettingsManagerDataStore().getBoolean(app.getString(R.string.pref_tracking_enabled), true));
        // switched off: the tracking manager's services are off, no event reaches them
        assertTrue(tracking.getTrackingManager().getTrackingServices().stream().noneMatch(service -> ((BaseTrackingService) service).isEnabled()));
    }

    @Test
    public void moveNeedsFreeSpaceOnTheOtherStorageAndThenMovesTheIssues() throws Exception {
        Storage internal = storage(StorageType.INTERNAL);
        File folder = installIssue(internal);
        // The huge file inside the issue folder makes the move need more space than the card has
        // free.
        File huge = new File(folder, "huge.bin");
        try (RandomAccessFile file = new RandomAccessFile(huge, "rw")) {
            file.setLength(1L << 43); // sparse: larger than any free space here, without taking any
        }
        openSettings();
        fragment().findPreference(app.getString(R.string.pref_screen_storage_move)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Button move = activity.findViewById(R.id.btn_move_content);
        // The move button is polled until it is enabled before clicking.
        assertTrue(waitFor(move::isEnabled));
        move.performClick();
        // The first attempt must show the not-enough-space dialog instead of moving.
        assertNotNull(dialog(MoveContentNotEnoughFreeSpaceDialogFragment.TAG));

        // With the sparse file gone only page1.stxml remains, so the second attempt asks for
        // confirmation and moves.
        huge.delete();
        move.performClick();
        confirm(dialog(MoveContentDialogFragment.TAG));
        Storage sd = storage(StorageType.EXTERNAL);
        // The package record's storage id must switch to the card; then page1.stxml must exist
        // under the card's version path and the old folder must be gone.
        assertTrue(waitFor(() -> sd.getId().equals(off(() -> contentManager().getPackage("pub1/i1").getStorageId()))));
        assertTrue(new File(PackageFilesKt.getPathForContentPackageVersion(sd, off(() -> contentManager().getPackage("pub1/i1"))), "page1.stxml").isFile());
        assertFalse(folder.exists());
    }

    @Test
    public void deleteContentRemovesTheStoragesIssues() throws Exception {
        File folder = installIssue(storage(StorageType.INTERNAL));
        SettingsFragment fragment = openSettings();
        fragment.scrollToPreference(find(fragment.getPreferenceScreen(), DeleteContentPreference.class));
        shadowOf(Looper.getMainLooper()).idle();
        Button delete = activity.findViewById(R.id.btn_delete_content);
        assertTrue(waitFor(delete::isEnabled));
        delete.performClick();
        confirm(dialog(DeleteContentDialogFragment.TAG));
        // Waits until the content manager no longer knows pub1/i1, then checks that its folder was
        // removed too.
        assertTrue(waitFor(() -> !off(() -> contentManager().hasPackageForId("pub1/i1"))));
        assertFalse(folder.exists());
    }

    @Test
    public void autoCleanupSwitchedOnKeepsTheIssueCountEntered() throws Exception {
        SettingsFragment fragment = openSettings();
        find(fragment.getPreferenceScreen(), IssueCleanupPreference.class).performClick(); // the count depends on the switch
        IssueCleanupIssueCountPreference count = find(fragment.getPreferenceScreen(), IssueCleanupIssueCountPreference.class);
        count.performClick();
        // The count's edit dialog is found under SettingsFragment.TAG_DIALOG_FRAGMENT, and its
        // text field has the id android.R.id.edit.
        DialogFragment dialog = dialog(SettingsFragment.TAG_DIALOG_FRAGMENT);
        ((EditText) dialog.getDialog().findViewById(android.R.id.edit)).setText("3");
        confirm(dialog);
        // The cleanup manager's issue count must follow each confirmed value, first 3 and then 10.
        IssueCleanupManager cleanup = ((PurpleApplication) app).getKioskLifecycleManager().getKioskState();
        // The cleanup switch clicked on before entering the count must be stored as on.
        assertTrue(count.getSettingsManagerDataStore().getBoolean(app.getString(R.string.pref_kiosk_issue_cleanup_enabled), false));
        assertEquals(3, cleanup.getIssueCount());
        count.performClick();
        dialog = dialog(SettingsFragment.TAG_DIALOG_FRAGMENT);
        ((EditText) dialog.getDialog().findViewById(android.R.id.edit)).setText("10");
        confirm(dialog);
        assertEquals(10, cleanup.getIssueCount());
    }

    @Test
    public void aCardMountedWhileTheKioskRunsIsOfferedUntilNoKeepsTheStorageAndTheDefaultEjectedIsReported() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Pumps the splash until it starts the kiosk, whose activity is then built from that
        // intent.
        for (int i = 0; i < 200 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the splash shows for a minimum time
        }
        PurpleKioskActivity kiosk = Robolectric.buildActivity(PurpleKioskActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // The storage dialogs are looked up in the child fragment manager of the fragment tagged
        // kioskFragment.
        FragmentManager dialogs = kiosk.getSupportFragmentManager().findFragmentByTag("kioskFragment").getChildFragmentManager();
        Storage sd = storage(StorageType.EXTERNAL);
        // The mount and eject broadcasts carry the parent folder of the card storage's path as
        // their data.
        Intent mount = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(new File(sd.getPath()).getParentFile()));
        // Records every storage change from here on, so the count shows when each broadcast was
        // handled: 1 after the first mount, 2 after the second, 3 after the eject, 4, 5 and 6
        // after the later mount, eject and mount.
        TestObserver<StorageManager.StorageChange> changes = contentManager().getStorageChanges().test();
        app.sendBroadcast(mount);
        assertTrue(waitFor(() -> dialogs.findFragmentByTag(ExternalStorageFoundDialogFragment.TAG) != null));
        DialogFragment found = (DialogFragment) dialogs.findFragmentByTag(ExternalStorageFoundDialogFragment.TAG);
        ((AlertDialog) found.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // No: the current storage is the default
        shadowOf(Looper.getMainLooper()).idle();
        SettingsManager settings = ((PurpleApplication) app).getKioskLifecycleManager().getLibrary();
        // Answering No keeps the internal storage as the default.
        assertEquals(storage(StorageType.INTERNAL).getId(), settings.getStringSetting(R.string.pref_settings_default_storage, null));
        app.sendBroadcast(mount);
        // Waiting for the second change ensures the repeated mount was handled before checking
        // that no offer is shown again.
        assertTrue(waitFor(() -> changes.valueCount() == 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialogs.findFragmentByTag(ExternalStorageFoundDialogFragment.TAG));

        // The card becomes the default and downloads must use it, so its ejection counts as losing
        // the default storage.
        settings.setStringSetting(R.string.pref_settings_default_storage, sd.getId());
        assertTrue(waitFor(() -> sd.getId().equals(((PurpleApplication) app).getKioskLifecycleManager().getDownloadManager().getCurrentStorage().getValue().getId())));
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, mount.getData()));
        assertTrue(waitFor(() -> dialogs.findFragmentByTag(DefaultStorageMissingDialogFragment.TAG) != null));
        assertTrue(((DialogFragment) dialogs.findFragmentByTag(DefaultStorageMissingDialogFragment.TAG)).getDialog().isShowing());

        ((AlertDialog) ((DialogFragment) dialogs.findFragmentByTag(DefaultStorageMissingDialogFragment.TAG)).getDialog())
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // OK
        app.sendBroadcast(mount); // inserted and ejected again: no second warning
        assertTrue(waitFor(() -> changes.valueCount() == 4));
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, mount.getData()));
        assertTrue(waitFor(() -> changes.valueCount() == 5));
        shadowOf(Looper.getMainLooper()).idle();
        // After OK, a later mount and eject of the same card brings no warning.
        assertNull(dialogs.findFragmentByTag(DefaultStorageMissingDialogFragment.TAG));

        app.sendBroadcast(mount); // inserted and chosen again in the settings: its ejection is warned of again
        assertTrue(waitFor(() -> changes.valueCount() == 6));
        io.reactivex.subjects.BehaviorSubject<Storage> current = ((PurpleApplication) app).getKioskLifecycleManager().getDownloadManager().getCurrentStorage();
        StoragePreference storages = openSettings().findPreference(app.getString(R.string.pref_settings_default_storage));
        assertTrue(waitFor(() -> !sd.getId().equals(current.getValue().getId()))); // openSettings chose the internal storage
        storages.setValue(sd.getId());
        // Choosing the card in the settings must reset pref_storage_missing_path_warning_shown to
        // false, so its next ejection warns again; the default true makes a missing key fail the
        // wait.
        assertTrue(waitFor(() -> sd.getId().equals(current.getValue().getId())
                && !settings.getBooleanSetting(R.string.pref_storage_missing_path_warning_shown, true)));
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, mount.getData()));
        assertTrue(waitFor(() -> dialogs.findFragmentByTag(DefaultStorageMissingDialogFragment.TAG) != null));

        // an issue on the card: unavailable while the card is out, installed once it is back
        installIssue(sd);
        BaseIssue issue = off(() -> ((PurpleApplication) app).getKioskManager().getIssueById("i1").blockingGet());
        // Observes i1 on the card from here; the last emitted state is checked after each
        // broadcast.
        TestObserver<IssueState> states = ((PurpleApplication) app).getKioskLifecycleManager().getDownloadManager().observeIssueState(issue).test();
        File card = new File(sd.getPath());
        File out = new File(card.getParentFile(), "out");
        // Renaming the card folder away makes its files unreachable before the eject, and renaming
        // it back comes before the mount, so the state goes TEMPORARILY_UNAVAILABLE and then
        // COMPLETELY_INSTALLED.
        assertTrue(card.renameTo(out));
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, mount.getData()));
        assertTrue(waitFor(() -> states.valueCount() > 0 && states.values().get(states.valueCount() - 1).getInstallState() == IssueInstallState.TEMPORARILY_UNAVAILABLE));
        assertTrue(out.renameTo(card));
        app.sendBroadcast(mount);
        assertTrue(waitFor(() -> states.values().get(states.valueCount() - 1).getInstallState() == IssueInstallState.COMPLETELY_INSTALLED));
    }

    /**
     * Runs a blocking call on an io thread and waits up to 10 s for its result, so the test can
     * make calls that must not run on the main thread; the timeout or the call's failure is thrown
     * from blockingGet.
     */
    private static <T> T off(Callable<T> call) {
        return Single.fromCallable(call).subscribeOn(Schedulers.io()).timeout(10, TimeUnit.SECONDS).blockingGet();
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 400 rounds of a 25 ms sleep followed by running due main-looper tasks, about 10 s
        // of sleeping; returns one last evaluation.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }

    /** A removable SD card beside the app's external files folder. */
    @Implements(className = "android.app.ContextImpl")
    public static class ShadowSdCard extends ShadowContextImpl {
        /**
         * Returns the usual external files folder and a sibling folder named sdcard, which is
         * created on each call and marked removable, so the app lists a second, removable storage.
         */
        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            File sdCard = new File(getExternalFilesDir(type).getParentFile(), "sdcard");
            sdCard.mkdirs();
            ShadowEnvironment.setExternalStorageRemovable(sdCard, true);
            return new File[] {getExternalFilesDir(type), sdCard};
        }
    }
}
