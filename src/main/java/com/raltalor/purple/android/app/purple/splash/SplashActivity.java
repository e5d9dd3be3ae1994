/*
 * Runs the launch flow and ends by starting the kiosk activity. If it is not the root of its task,
 * it forwards any deep link to the kiosk and finishes. Otherwise each onStart checks device
 * support and may show a test-build notice. It then waits on AppInitializationManager through the
 * listener callbacks, fetches the app status, and shows the consent screen. The kiosk starts only
 * after a minimum splash time. Failures lead to status, access or update dialogs or to permission
 * requests, and their dialog results retry initialization. The subscriptions, the listener, the
 * splash start time and the pending permission exception are the shared state: the first two are
 * released in onStop, the last two saved across recreation.
 */
package com.raltalor.purple.android.app.purple.splash;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.raltalor.purple.android.app.consent.ConsentManagementPlatform;
import com.raltalor.purple.android.app.consent.ConsentState;
import com.raltalor.purple.android.app.exceptions.PermissionException;
import com.raltalor.purple.android.app.purple.InitializeAppStatusTask;
import com.raltalor.purple.android.app.purple.PurpleActivityComponent;
import com.raltalor.purple.android.app.purple.PurpleBaseActivity;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.initialization.AppInitializationManager;
import com.raltalor.purple.android.app.purple.kiosk.PurpleKioskActivity;
import com.raltalor.purple.android.app.purple.status.AccessDeniedDialogFragment;
import com.raltalor.purple.android.app.purple.status.AppGuardResponse;
import com.raltalor.purple.android.app.purple.status.ForceUpdateDialogFragment;
import com.raltalor.purple.android.app.purple.status.StatusDialogFragment;
import com.raltalor.purple.android.commons.DialogResultListener;
import com.raltalor.purple.android.commons.util.ActivityUtils;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SplashActivity extends PurpleBaseActivity implements AppInitializationManager.InitializationListener, DialogResultListener {

    private static final Logger LOG = LoggerFactory.getLogger(SplashActivity.class);

    private static final String PENDING_PERMISSION_EXCEPTION = "PENDING_PERMISSION_EXCEPTION";

    /**
     * Minimum time, measured from splashDisplayTime, before the kiosk may launch.
     */
    private static final long MIN_SPLASH_DISPLAY_TIME_MS = 1000;

    /**
     * Shared by both requestPermissions calls; onRequestPermissionsResult ignores results with any
     * other code.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    private static final String SPLASH_DISPLAY_TIME = "SPLASH_DISPLAY_TIME";

    @Inject
    AppInitializationManager appInitializationManager;

    @Inject
    ConsentManagementPlatform consentManagementPlatform;

    /**
     * Stored in onFailed before either request path starts, so the denied branch of
     * onRequestPermissionsResult can consult it; also restored from saved state for results that
     * arrive after recreation.
     */
    private PermissionException pendingPermissionException;

    /**
     * Wall-clock start of the splash, kept across recreation so a rotation does not restart the
     * minimum display time.
     */
    private long splashDisplayTime;

    /**
     * Created with no Looper argument during activity construction, so it posts onto the main
     * thread; the delayed kiosk launch runs here.
     */
    private final Handler handler = new Handler();

    /**
     * Holds the status, consent and delayed-retry subscriptions; clear() in onStop cancels them
     * yet leaves the container usable on the next onStart.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void setPresenter(PurpleActivityComponent component) {
        component.inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An activity is beneath this one in the task, so this instance only hands off or exits.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (null != intent && intent.hasExtra("deep_link")) {
                LOG.debug("App already running but a new deep link was provided, opening kiosk activity with deep link");
                final Intent kioskIntent = createKioskIntent();
                // All extras are copied first, then the data URI is replaced by the parsed
                // deep_link string.
                kioskIntent.putExtras(intent);
                kioskIntent.setData(Uri.parse(intent.getStringExtra("deep_link")));
                ActivityUtils.startActivityAndRemoveSplashFromBackStack(this, kioskIntent);
            } else {
                LOG.debug("App already running and not deep link provided, skipping splash");
            }
            // Finishing and returning here skips the layout and the timing setup for this
            // throwaway instance.
            finish();
            return;
        }
        // When resolveSkipLifecycle returns true, onCreate stops before any layout or state is
        // set.
        if (resolveSkipLifecycle()) {
            return;
        }
        setContentView(R.layout.activity_splash);

        if (null != savedInstanceState && savedInstanceState.containsKey(PENDING_PERMISSION_EXCEPTION)) {
            pendingPermissionException = (PermissionException) savedInstanceState.getSerializable(PENDING_PERMISSION_EXCEPTION);
        }

        // Fresh creation starts the clock now; recreation reuses the saved start, falling back to
        // now if the key is absent. If neither branch runs, the value stays 0, so the elapsed time
        // far exceeds 1000 ms and the kiosk launches without delay.
        if (isFirstCreation(savedInstanceState)) {
            splashDisplayTime = System.currentTimeMillis();
        } else if (null != savedInstanceState) {
            splashDisplayTime = savedInstanceState.getLong(SPLASH_DISPLAY_TIME, System.currentTimeMillis());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(SPLASH_DISPLAY_TIME, splashDisplayTime);
        outState.putSerializable(PENDING_PERMISSION_EXCEPTION, pendingPermissionException);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back from the background goes through the check again.
        if (config.isDeviceSupported()) {
            chooseStartScreen();
        } else {
            showUnsuitableAndroidDialog();
        }
    }

    @Override
    protected void onStop() {
        // Stops subscriptions and initialization callbacks while stopped; chooseStartScreen
        // re-registers the listener on the next start if initialization is still running.
        disposables.clear();
        appInitializationManager.removeListener(this);
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty result array, as when the request is interrupted, counts as not
                // granted.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    proceedToMain();
                } else if (pendingPermissionException.shouldShowRationale()) {
                    proceedToMain();
                } else {
                    finish();
                }
                break;
            default:
                // do nothing
        }
    }

    @Override
    public void onDialogResult(DialogFragment fragment, int resultCode) {
        if (fragment instanceof TestAppDialog) {
            // The test notice was shown instead of the initialization check, so the check resumes
            // here.
            checkInitializationState();
        } else if (fragment instanceof PermissionRationaleDialog) {
            PermissionRationaleDialog rationaleDialog = (PermissionRationaleDialog) fragment;
            // The result comes back to onRequestPermissionsResult under PERMISSION_REQUEST_CODE.
            ActivityCompat.requestPermissions(this, new String[]{rationaleDialog.getPermissionException().getPermission()}, PERMISSION_REQUEST_CODE);
        } else if (fragment instanceof StatusDialogFragment || fragment instanceof AccessDeniedDialogFragment) {
            // Only result code 1 retries. The 500 ms delay is observed on the main thread and is
            // tracked in disposables, so onStop cancels a pending retry.
            if (resultCode == 1) {
                disposables.add(Completable.complete().delay(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(this::proceedToMain));
            }
        }
    }

    @Override
    public void onFinished() {
        // Reached from the manager's listener callback or directly from checkInitializationState
        // when the state is already DONE.
        loadAppStatus();
    }

    @Override
    public void onFailed(Throwable e) {
        if (e instanceof InitializeAppStatusTask.AppStatusInitializationFailedException) {
            final InitializeAppStatusTask.AppStatusInitializationFailedException exception = (InitializeAppStatusTask.AppStatusInitializationFailedException) e;
            showAppStatusErrorDialog(exception.getResponse());
        } else if (e instanceof PermissionException) {
            PermissionException permissionException = (PermissionException) e;
            pendingPermissionException = permissionException;
            String permission = permissionException.getPermission();
            // If the system says a rationale should be shown, a non-cancelable explanation comes
            // first and its result triggers the request. Otherwise the permission is requested at
            // once.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                PermissionRationaleDialog dialog = PermissionRationaleDialog.newInstance(permissionException);
                dialog.setCancelable(false);
                dialog.show(getSupportFragmentManager(), PermissionRationaleDialog.TAG);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, PERMISSION_REQUEST_CODE);
            }
        } else {
            // Any other failure is shown as an unknown status with code -1.
            showAppStatusErrorDialog(AppGuardResponse.unknown(-1));
        }
    }

    /**
     * Protected and non-final, so a subclass can change the target used by both the deep-link
     * hand-off in onCreate and launchKiosk.
     */
    protected Intent createKioskIntent() {
        return PurpleKioskActivity.createIntent(this);
    }

    private void chooseStartScreen() {
        // The test notice appears only for a preview app in a non-debug build; all other builds go
        // straight to initialization.
        if (config.isPreviewApp() && !getResources().getBoolean(R.bool.debug_build)) {
            showTestAppDialog();
        } else {
            checkInitializationState();
        }
    }

    private void showUnsuitableAndroidDialog() {
        UnsuitableAndroidDialog dialog = UnsuitableAndroidDialog.newInstance();
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), UnsuitableAndroidDialog.TAG);
    }

    private void showTestAppDialog() {
        FragmentManager fm = getSupportFragmentManager();
        // Looking up by tag keeps a second copy from being added when onStart runs again while a
        // restored dialog is still attached.
        Fragment appDialog = fm.findFragmentByTag(TestAppDialog.TAG);
        if (null == appDialog) {
            TestAppDialog dialog = TestAppDialog.newInstance();
            dialog.setCancelable(false);
            dialog.show(fm, TestAppDialog.TAG);
        }
    }

    private void checkInitializationState() {
        AppInitializationManager.InitializationState initializationState = appInitializationManager.getState();
        // PENDING and INITIALIZING wait for a callback from the manager; DONE and ERROR are
        // handled at once with the same handlers the callbacks use.
        switch (initializationState.getStatus()) {
            case PENDING:
            case INITIALIZING:
                appInitializationManager.addListener(this);
                break;
            case DONE:
                onFinished();
                break;
            case ERROR:
                onFailed(initializationState.getError());
                break;
            default:
                break;
        }
    }

    private void loadAppStatus() {
        // Each status code leads to exactly one outcome: the consent screen, a single access or
        // update dialog, or the shared status error dialog.
        disposables.add(statusChecker.fetchStatus().subscribe(response -> {
            switch (response.getCode()) {
                case OK:
                    showConsentScreen();
                    break;
                case FORBIDDEN:
                    FragmentManager fm = getSupportFragmentManager();
                    Fragment accessDeniedDialog = fm.findFragmentByTag(AccessDeniedDialogFragment.TAG);
                    if (null == accessDeniedDialog) {
                        AccessDeniedDialogFragment dialog = AccessDeniedDialogFragment.newInstance();
                        dialog.setCancelable(false);
                        dialog.show(getSupportFragmentManager(), AccessDeniedDialogFragment.TAG);
                    }
                    break;
                case UPDATE_REQUIRED:
                    FragmentManager manager = getSupportFragmentManager();
                    final Fragment existingDialog = manager.findFragmentByTag(ForceUpdateDialogFragment.TAG);
                    if (null == existingDialog) {
                        // The update dialog receives the URL from the response; like the access
                        // dialog, it is skipped if one with its tag already exists.
                        ForceUpdateDialogFragment dialog = ForceUpdateDialogFragment.newInstance(response.getUpdateUrl());
                        dialog.setCancelable(false);
                        dialog.show(getSupportFragmentManager(), ForceUpdateDialogFragment.TAG);
                    }
                    break;
                case LOCALE_CHANGED:
                case OFFLINE:
                case UNKNOWN:
                    showAppStatusErrorDialog(response);
                    break;
                default:
                    break;
            }
        }));
    }

    private void showConsentScreen() {
        // The consent Flow is bridged to a Flowable and observed on the main thread, because the
        // handlers change views.
        disposables.add(RxFlowConvertKt.asRxFlow(consentManagementPlatform.showConsentScreen()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<ConsentState>) consentState -> {
            if (consentState instanceof ConsentState.Idle) {
                startKiosk();
            } else if (consentState instanceof ConsentState.ViewState) {
                final ViewGroup consentContainer = findViewById(R.id.consent_container);
                // Old views are removed first, so the container holds only the latest consent
                // view, filling it in both directions.
                consentContainer.removeAllViews();
                consentContainer.addView(((ConsentState.ViewState) consentState).getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                consentContainer.setVisibility(View.VISIBLE);
            } else if (consentState instanceof ConsentState.Closed) {
                final ViewGroup consentContainer = findViewById(R.id.consent_container);
                consentContainer.setVisibility(View.GONE);
                consentContainer.removeAllViews();
            } else if (consentState instanceof ConsentState.Failed) {
                // A failed consent flow still starts the kiosk, so startup continues without
                // consent.
                startKiosk();
            } else {
                // Any other ConsentState subtype is rejected by throwing inside the subscriber.
                throw new IllegalStateException("Unknown state");
            }
        }));
    }

    private void showAppStatusErrorDialog(AppGuardResponse response) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment statusDialog = fm.findFragmentByTag(StatusDialogFragment.TAG);
        // Only one status dialog exists at a time; a later error arriving while it is shown is
        // dropped.
        if (null == statusDialog) {
            StatusDialogFragment dialog = StatusDialogFragment.newInstance(response);
            dialog.setCancelable(false);
            dialog.show(fm, StatusDialogFragment.TAG);
        }
    }

    private void proceedToMain() {
        // The listener is registered before retry so a result reported during the retry still
        // reaches onFinished or onFailed.
        appInitializationManager.addListener(this);
        appInitializationManager.retry();
    }

    private void startKiosk() {
        LOG.debug("startKiosk");
        // Defers the launch through the handler until the minimum splash time has passed.
        runAfterMinimumDisplayTime(this::launchKiosk);
    }

    private void launchKiosk() {
        // If the activity is already finishing when the posted runnable fires, nothing is
        // launched.
        if (!isFinishing()) {
            Intent intent = createKioskIntent();
            Intent splashIntent = getIntent();
            if (splashIntent != null) {
                // Data and extras of the launching intent carry over; a deep_link extra, when
                // present, overrides the copied data.
                intent.setData(splashIntent.getData());
                intent.putExtras(splashIntent);
                if (splashIntent.hasExtra("deep_link")) {
                    intent.setData(Uri.parse(splashIntent.getStringExtra("deep_link")));
                }
            }
            ActivityUtils.startActivityAndRemoveSplashFromBackStack(this, intent);
            finish();
        }
    }

    /**
     * Will run the given {@link Runnable} after a minimum display time
     * of {@value #MIN_SPLASH_DISPLAY_TIME_MS}. If the current display time
     * exceeds the given minimum then the {@link Runnable} will
     * be executed immediately.
     *
     * @param runnable the {@link Runnable} to run.
     */
    private void runAfterMinimumDisplayTime(final Runnable runnable) {
        // Elapsed time since the splash started. Example: started at 0 and called at 300 gives
        // 300, so the delay is 1000 − 300 = 700; called at 1500 gives a delay of 0.
        long runTime = System.currentTimeMillis() - splashDisplayTime;
        if (runTime < MIN_SPLASH_DISPLAY_TIME_MS) {
            runTime = MIN_SPLASH_DISPLAY_TIME_MS - runTime;
        } else {
            runTime = 0;
        }
        handler.postDelayed(runnable, runTime);
    }
}
