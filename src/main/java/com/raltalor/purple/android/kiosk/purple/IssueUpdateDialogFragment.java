/*
 * Asks whether to update an issue to a newer version or open the version already present. Only the
 * issue id is kept, in the arguments; the services are set through injectComponent when the
 * fragment attaches. Both buttons reload the issue by id on an IO thread and handle it on the main
 * thread. Update goes to the content manager when the network is connected and shows an offline
 * dialog otherwise; view-old picks between the home screen, a cannot-open dialog and opening the
 * content. Load and update failures are only logged with the issue id.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.raltalor.purple.android.app.TransitionType;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.bundles.PackageBundlesKt;
import com.raltalor.purple.android.commons.connectivity.ConnectivityService;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskLifecycleManager;
import com.raltalor.purple.android.kiosk.KioskNavigator;
import com.raltalor.purple.android.kiosk.KioskService;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Publication;
import com.raltalor.purple.android.kiosk.purple.tracking.event.IssueOpenedEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Dialog presented to inform user about availability of newer issue version.
 */
public class IssueUpdateDialogFragment extends InjectableKioskDialogFragment {

    private static final Logger LOGGER = LoggerFactory.getLogger(IssueUpdateDialogFragment.class);

    public static final String TAG = IssueUpdateDialogFragment.class.getSimpleName();

    private static final String ARG_ISSUE_ID = "ARG_ISSUE_ID";

    /**
     * Like the other six service fields, set by component.inject during onAttach and null before
     * it.
     */
    ConnectivityService networkStatus;

    KioskService purchaseManager;

    IssueContentManager issueManager;

    KioskFragmentFactory fragmentFactory;

    KioskSyncManager issueRepository;

    KioskLifecycleManager kioskContext;

    KioskConfiguration preferences;

    private String issueId;

    public static IssueUpdateDialogFragment newInstance(Issue issue) {
        final IssueUpdateDialogFragment fragment = new IssueUpdateDialogFragment();
        final Bundle arguments = new Bundle();
        arguments.putString(ARG_ISSUE_ID, issue.getId());
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void injectComponent(PurpleKioskContextActivityComponent component) {
        component.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read again on every creation, so the id is kept when the fragment is re-created.
        issueId = getArguments().getString(ARG_ISSUE_ID);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity(), R.style.AlertDialogFragmentTheme)
            .setTitle(R.string.dialog_new_version_available_title)
            .setMessage(R.string.dialog_new_version_available_message)
            .setPositiveButton(R.string.dialog_new_version_available_update, (dialog, id) -> onUpdateClicked(dialog, id))
            .setNegativeButton(R.string.dialog_new_version_available_view_old, (dialog, id) -> onViewOldClicked(dialog, id))
            .create();
    }

    private void onUpdateClicked(DialogInterface dialog, int id) {
        dialog.dismiss();
        // Checked at tap time; when offline no load is attempted at all.
        if (networkStatus.isConnected()) {
            updateIssue();
        } else {
            showFallbackDialog();
        }
    }

    private void onViewOldClicked(DialogInterface dialog, int whichButton) {
        dialog.dismiss();

        openIssue();
    }

    private Single<Issue> loadIssue() {
        return issueRepository
            .getIssueById(issueId)
            .toSingle();
    }

    private void updateIssue() {
        loadIssue()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::applyIssueUpdate, this::onUpdateError);
    }

    private void applyIssueUpdate(Issue issue) throws Exception {
        // With the tracking setting enabled, updateIssue receives false as its second argument;
        // when disabled, it receives true.
        final boolean isManualReviewRequired = preferences.isAppSettingsTrackingEnabled();
        // Success is ignored; a failed update goes to the same logging handler as a failed load.
        issueManager.updateIssue(issue, !isManualReviewRequired).subscribe(() -> { }, this::onUpdateError);
    }

    private void onUpdateError(Throwable throwable) throws Exception {
        LOGGER.warn("Could not update issue: {}", issueId);
    }

    private void openIssue() {
        loadIssue()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::openIssueContent, this::onOpenError);
    }

    private void openIssueContent(Issue issue) throws Exception {
        Publication publication = issue.getPublication();

        boolean issuePromo = issue.isPromo();
        boolean issueOwned = purchaseManager.isOwned(issue);
        boolean channelPublication = IssueUtils.isChannelPublication(publication);

        // Example: a promo issue that is not owned opens the home screen for a channel
        // publication, and the cannot-open dialog for any other publication; an owned or non-promo
        // issue is opened.
        if (channelPublication && issuePromo && !issueOwned) {
            Fragment homeFragment = fragmentFactory.createHomeFragment();
            kioskContext.openFragment(homeFragment);
        } else if (issuePromo && !issueOwned) {
            final boolean purchaseOptionsAvailable = PackageBundlesKt.purchaseOptionsAvailable(issue, preferences);
            // False for purchase mode makes that dialog's purchase button open the publication
            // screen rather than start a store purchase.
            CannotOpenIssueDialogFragment.newInstance(issue, false, purchaseOptionsAvailable)
                .show(getChildFragmentManager(), CannotOpenIssueDialogFragment.TAG);
        } else {
            final Bundle extras = IssueUtils.createIssueArgs(issue, null);
            if (channelPublication) {
                // Marks channel issues so the content opens with the channel presenter.
                extras.putString("EXTRA_CONTENT_PRESENTER", "ChannelContentPresenter");
            }
            kioskContext.openContent(issue.getId(), extras, TransitionType.FADE);
            KioskNavigator kioskProvider = kioskContext.getKioskProvider();
            // Tracking only runs when a navigator exists; opening the content does not depend on
            // it.
            if (kioskProvider != null) {
                kioskProvider.trackEvent(new IssueOpenedEvent(issue));
            }
        }
    }

    private void onOpenError(Throwable throwable) throws Exception {
        LOGGER.warn("Could not open issue: {}", issueId);
    }

    private void showFallbackDialog() {
        // Shown through the parent fragment manager, unlike the cannot-open dialog, which uses
        // this fragment's child manager.
        OfflineDialogFragment
            .newInstance()
            .show(getParentFragmentManager(), OfflineDialogFragment.TAG);
    }
}
