package com.raltalor.purple.android.kiosk.purple;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.raltalor.purple.android.app.ActionBarConfig;
import com.raltalor.purple.android.app.FontManager;
import com.raltalor.purple.android.app.config.DynamicConfigManager;
import com.raltalor.purple.android.app.errors.ErrorReporter;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.errors.ErrorDialogFragment;
import com.raltalor.purple.android.commons.util.FragmentTransactions;
import com.raltalor.purple.android.content.StorageManager;
import com.raltalor.purple.android.content.manager.database.Storage;
import com.raltalor.purple.android.content.manager.database.StorageType;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementCallback;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Bundle2;

import mu.KLogger;
import mu.KotlinLogging;

/**
 * The kiosk's root fragment, shown by the kiosk activity: it opens the home screen (the app's initial screen URL, else
 * the fragment factory's home) and hosts the screens the kiosk opens in its container. When the catalog can't be loaded
 * and none is stored, it offers to retry ({@link KioskLoadFailedDialogFragment}). The screens it opens over the home go
 * on its back stack, which the screens' own close pops; the app-start login, done, goes on to the home.
 */
public class PurpleKioskFragment extends BasePurpleKioskFragment implements EntitlementCallback {

    private static final KLogger logger = KotlinLogging.INSTANCE.logger(PurpleKioskFragment.class.getName());

    /**
     * Replaces the fragment in its container; onFragmentAdded reads its container id to decide
     * whether to stack.
     */
    FragmentReplacer kioskAdapter;

    KioskLifecycleManager kioskLifecycleManager;

    KioskFragmentFactory fragmentFactory;

    ErrorReporter appBehavior;

    FontManager fontManager;

    DynamicConfigManager releaseConfig;

    private io.reactivex.disposables.Disposable errorSubscription;

    private io.reactivex.disposables.Disposable storageSubscription;

    /**
     * Added in onStart and removed in onStop, so load failures offer retry only while the fragment
     * is visible.
     */
    private final KioskManager.KioskListener loadFailedListener = new KioskManager.KioskListenerAdapter() {
        @Override
        public void onError(final KioskManager.ErrorType errorType, final Exception exception, final Bundle2 bundle, final boolean isRefresh) {
            // Only a failure with no catalog bundle offers retry; an error while a catalog exists
            // shows nothing here.
            if (bundle == null) {
                showLoadFailed();
            }
        }

        @Override
        public void onCancelled() {
            // no catalog yet and the app's first sync is over (it failed): load it now; a failure offers retry
            if (!kioskSyncManager.isSyncInProgress()) {
                kioskSyncManager.refresh();
            }
        }
    };

    private void showLoadFailed() {
        // Errors can arrive after detach, and the child fragment manager is usable only while the
        // fragment is added. The TAG keeps a single retry dialog for repeated failures.
        if (isAdded()) {
            FragmentTransactions.addFragmentIfAbsent(getChildFragmentManager(), KioskLoadFailedDialogFragment.TAG,
                    KioskLoadFailedDialogFragment::newInstance);
        }
    }

    @Override
    protected void setComponent(final PurpleKioskContextActivityComponent component) {
        // Called by the base with the activity graph; the injected fields are null before this.
        component.inject(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The whole view is a single container with a fixed id, so child fragments restored after
        // recreation find their container again.
        final FrameLayout view = new FrameLayout(inflater.getContext());
        view.setId(R.id.container_fragment);
        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only on first creation. After recreation the child fragments, home included, come back
        // by themselves; showing the home again would stack a second home and replay the intent's
        // deep link.
        if (savedInstanceState == null) {
            showHome();
            // the home is in the container before a deep link opens over it
            getChildFragmentManager().executePendingTransactions();
            onNewIntent(requireActivity().getIntent());
        }
    }

    private void showHome() {
        final String initialScreenUrl = kioskConfiguration.getInitialScreenUrl();
        // An empty initial URL, or one the action URLs don't handle, falls back to the factory's
        // home.
        if (TextUtils.isEmpty(initialScreenUrl) || !actionUrlManager.handleActionUrl(initialScreenUrl)) {
            // false keeps the home off the back stack; screens opened over it are stacked.
            kioskAdapter.replaceFragment(fragmentFactory.createHomeFragment(), false);
        }
    }

    /** The app-start login is done or cancelled: back to the home under it, else the home is shown. */
    @Override
    public void onEntitlementChanged() {
        final FragmentManager fragmentManager = getChildFragmentManager();
        // With entries, pop all of them to get back to the home beneath. With none, nothing lies
        // under the current screen, so the home replaces it.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            showHome();
        }
    }

    /** A deep link the kiosk activity was started or reached with (forwarded by the splash) goes to the action URLs. */
    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // An intent without data skips the action URL. An intent that has both a link and a target
        // fragment gets both, the link first.
        if (intent != null && intent.getData() != null) {
            actionUrlManager.handleActionUrl(intent.getData().toString());
        }
        // a fragment the kiosk context opens from another activity (KioskLifecycleManager.openFragment) opens here
        final String targetFragment = intent != null ? intent.getStringExtra("EXTRA_TARGET_FRAGMENT_CLASSNAME") : null;
        if (targetFragment != null) {
            // A class name that can't be instantiated as a Fragment throws here; the args extra
            // may be null.
            onFragmentAdded(instantiate(requireActivity(), targetFragment, intent.getBundleExtra("EXTRA_TARGET_FRAGMENT_ARGS")));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        kioskSyncManager.addListener(loadFailedListener, true);
        // the errors the app reported (buffered in the preview app while nobody shows them) show as dialogs
        errorSubscription = appBehavior.getErrors()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(error -> {
                    logger.error(new ErrorMessage(error));
                    FragmentTransactions.showDialog(getChildFragmentManager(), ErrorDialogFragment.TAG, new ErrorDialogFactory(error));
                });
        // a card mounted or the issues' storage ejected while the kiosk runs shows its storage dialog
        storageSubscription = kioskLifecycleManager.getContentProvider().getStorageChanges()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onStorageChanged);
    }

    /** A removable storage mounted before any default storage is chosen offers it; the issues' storage ejected is missed. */
    private void onStorageChanged(final StorageManager.StorageChange change) {
        if (change instanceof StorageManager.StorageChange.Mount) {
            final Storage storage = ((StorageManager.StorageChange.Mount) change).getStorage();
            // Offered only when the kiosk allows external storage and no default storage is chosen
            // yet (the setting is still null).
            if (storage.getType() == StorageType.EXTERNAL && kioskConfiguration.isKioskExternalStorageEnabled()
                    && settingsManager.getStringSetting(R.string.pref_settings_default_storage, null) == null) {
                FragmentTransactions.addFragmentIfAbsent(getChildFragmentManager(), ExternalStorageFoundDialogFragment.TAG, ExternalStorageDialogFactory.INSTANCE);
            }
        } else if (change instanceof StorageManager.StorageChange.Eject) {
            // Only ejecting the storage the issues use warns. Other storages are ignored, and with
            // no current storage nothing is shown.
            final Storage current = issueContentManager.getCurrentStorage().getValue();
            // warned once, until the storage is chosen again in the settings (StoragePreference resets the flag)
            if (current != null && current.getId().equals(((StorageManager.StorageChange.Eject) change).getStorage().getId())
                    && !settingsManager.getBooleanSetting(R.string.pref_storage_missing_path_warning_shown, false)) {
                settingsManager.setBooleanSetting(R.string.pref_storage_missing_path_warning_shown, true);
                FragmentTransactions.addFragmentIfAbsent(getChildFragmentManager(), DefaultStorageMissingDialogFragment.TAG, DefaultStorageDialogFactory.INSTANCE);
            }
        }
    }

    @Override
    public void onStop() {
        // Paired with onStart: the subscriptions and listener end here, so no dialog is added
        // while stopped, and the next onStart subscribes anew.
        errorSubscription.dispose();
        storageSubscription.dispose();
        kioskSyncManager.removeListener(loadFailedListener);
        super.onStop();
    }

    @Override
    public void onFragmentAdded(final Fragment fragment) {
        // a dialog handed to the kiosk shows over it
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).show(getChildFragmentManager(), fragment.getClass().getSimpleName());
            return;
        }
        // Stacked only when the container already holds a screen, so the first screen isn't put on
        // the back stack over an empty container.
        kioskAdapter.replaceFragment(fragment, getChildFragmentManager().findFragmentById(kioskAdapter.getContainerId()) != null);
    }

    @Override
    protected void saveKioskState(final Bundle outState) {
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    public ActionBarConfig getActionBarConfig() {
        return new ActionBarConfig(true, false, false, null, true, true, true, true);
    }
}
