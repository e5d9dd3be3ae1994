/*
 * Asks the user how automatic issue deletion should behave, and puts the configured default
 * maximum count into the message. The enable and disable buttons update the cleanup manager and
 * then go through handleDialogAction to openIssueIfRequested. That method reads an optional
 * ISSUE_ID argument and, if it is not blank, asks the automatic issue opener to open that issue
 * once it is available. The configure button disables auto-delete and opens settings through an
 * action URL, and it does not open the issue. Manager fields are set through injectComponent, and
 * the companion's newInstance stores the issue id that openIssueIfRequested reads later.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.SettingsManager;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.kiosk.IssueCleanupManager;

import java.util.HashMap;

import kotlin.text.StringsKt;
import mu.KLogging;

public final class IssueCleanupInfoDialogFragment extends InjectableKioskDialogFragment {
    public static final Companion Companion = new Companion();
    public static final String TAG;
    public ActionUrlManager actionUrlManager;
    public AutomaticIssueOpener automaticIssueOpener;
    public KioskConfiguration kioskConfigurationManager;
    public SettingsManager settingsManager;
    public IssueCleanupManager issueCleanupManager;
    private HashMap viewCache;

    static {
        String simpleName = IssueCleanupInfoDialogFragment.class.getSimpleName();
        TAG = simpleName;
    }

    public IssueCleanupInfoDialogFragment() {
        super(false, 1, null);
    }

    // Lets the button listeners open the requested issue.
    public static final void handleDialogAction(IssueCleanupInfoDialogFragment instance) {
        instance.openIssueIfRequested();
    }

    public final ActionUrlManager getActionUrlManager() {
        ActionUrlManager manager = actionUrlManager;
        return manager;
    }

    public final IssueCleanupManager getIssueCleanupManager() {
        IssueCleanupManager issueCleanupManager = this.issueCleanupManager;
        return issueCleanupManager;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(R.string.dialog_autodelete_setup_title);
        // The message resource takes a single format argument: the kiosk's default maximum issue
        // count for auto-delete. getString substitutes it, so if the configuration returns 10, the
        // text shows 10.
        int dialog_autodelete_setup_message = R.string.dialog_autodelete_setup_message;
        Object[] objArr = new Object[1];
        KioskConfiguration kioskConfiguration = this.kioskConfigurationManager;
        objArr[0] = kioskConfiguration.getKioskAutodeleteIssuesDefaultMaxCount();
        builder.setMessage(getString(dialog_autodelete_setup_message, objArr));
        // Makes the user choose a button instead of leaving the dialog with the back button, so a
        // cleanup choice is always recorded.
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.dialog_autodelete_setup_button_disable, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // The setting is changed before the pending issue is opened, so the open happens
                // under the new choice.
                IssueCleanupInfoDialogFragment.this.getIssueCleanupManager().disableAutoDelete();
                IssueCleanupInfoDialogFragment.handleDialogAction(IssueCleanupInfoDialogFragment.this);
            }
        });
        builder.setPositiveButton(R.string.dialog_autodelete_setup_button_enable, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // Same order as the disable branch: update the cleanup manager first, then open
                // any requested issue.
                IssueCleanupInfoDialogFragment.this.getIssueCleanupManager().enableAutoDelete();
                IssueCleanupInfoDialogFragment.handleDialogAction(IssueCleanupInfoDialogFragment.this);
            }
        });
        builder.setNeutralButton(R.string.dialog_autodelete_setup_button_configure, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // Auto-delete is switched off before settings open, and no issue is opened in this
                // branch.
                IssueCleanupInfoDialogFragment.this.getIssueCleanupManager().disableAutoDelete();
                IssueCleanupInfoDialogFragment.this.getActionUrlManager().handleActionUrl("purple://app/settings/open");
            }
        });
        AlertDialog dialog = builder.create();
        // Combined with setCancelable(false), the dialog closes only when one of its three buttons
        // is pressed.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    protected void injectComponent(PurpleKioskContextActivityComponent component) {
        component.inject(this);
    }

    private final void openIssueIfRequested() {
        // requireArguments throws if no bundle was set; newInstance always sets one, even when no
        // id is given.
        String str = requireArguments()
                .getString("ISSUE_ID");
        CharSequence charSequence = str;
        // The id is absent when newInstance received null. Blank ids such as "  " are also
        // skipped, so the opener is only called with a non-blank id.
        if (charSequence == null || StringsKt.isBlank(charSequence)) {
            return;
        }
        AutomaticIssueOpener automaticIssueOpener = this.automaticIssueOpener;
        // The opener is asked to open the issue once it is available, which may be later than this
        // click.
        automaticIssueOpener.openIssueWhenAvailable(str);
    }

    // Clears the cached view lookups.
    @Override
    public void clearCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCache();
    }

    public static final class Companion extends KLogging {
        private Companion() {
        }

        /**
         * A null issueId leaves the key out of the bundle, and openIssueIfRequested then gets null
         * and does nothing.
         */
        public final IssueCleanupInfoDialogFragment newInstance(String issueId) {
            IssueCleanupInfoDialogFragment fragment = new IssueCleanupInfoDialogFragment();
            Bundle bundle = new Bundle();
            if (issueId != null) {
                bundle.putString("ISSUE_ID", issueId);
            }
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
