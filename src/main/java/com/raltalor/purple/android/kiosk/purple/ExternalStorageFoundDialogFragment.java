/*
 * Shows an alert that cannot be dismissed by the back button or by touching outside, so the user
 * must choose one of two buttons. The public manager fields are filled when injectComponent hands
 * the fragment to the activity component, and they are read only inside the button listeners. The
 * negative button reads the storage currently held by the issue content manager and saves its id
 * as the default-storage setting. The positive button passes a settings action URL to the action
 * URL manager. The companion builds instances with an empty argument bundle.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.SettingsManager;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.content.manager.database.Storage;
import com.raltalor.purple.android.kiosk.IssueContentManager;

import java.util.HashMap;

import mu.KLogging;

public final class ExternalStorageFoundDialogFragment extends InjectableKioskDialogFragment {
    public static final Companion Companion = new Companion();
    public static final String TAG;
    public ActionUrlManager actionUrlManager;
    public IssueContentManager issueContentManager;
    public SettingsManager settingsManager;
    private HashMap viewCache;

    static {
        String simpleName = ExternalStorageFoundDialogFragment.class.getSimpleName();
        TAG = simpleName;
    }

    public ExternalStorageFoundDialogFragment() {
        super(false, 1, null);
    }

    public final ActionUrlManager getActionUrlManager() {
        ActionUrlManager manager = actionUrlManager;
        return manager;
    }

    public final IssueContentManager getIssueContentManager() {
        IssueContentManager issueContentManager = this.issueContentManager;
        return issueContentManager;
    }

    public final SettingsManager getSettingsManager() {
        SettingsManager settingsManager = this.settingsManager;
        return settingsManager;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(R.string.dialog_external_storage_found_title_android);
        builder.setMessage(R.string.dialog_external_storage_found_message_android);
        // Without this, the back button could close the dialog with no choice recorded.
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.dialog_external_storage_found_no_android, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // getValue() returns the storage that is current at click time, not when the
                // dialog was built, so a storage change while the dialog is open is picked up.
                Storage storage = (Storage) ExternalStorageFoundDialogFragment.this.getIssueContentManager()
                        .getCurrentStorage().getValue();
                // Saves the id under the default-storage preference key, which turns the current
                // storage into the stored default.
                ExternalStorageFoundDialogFragment.this.getSettingsManager()
                        .setStringSetting(R.string.pref_settings_default_storage, storage.getId());
            }
        });
        builder.setPositiveButton(R.string.dialog_external_storage_found_goto_settings_android, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // Opens settings by routing an action URL through the manager rather than starting
                // a screen directly, so the manager decides how the URL is handled.
                ExternalStorageFoundDialogFragment.this.getActionUrlManager().handleActionUrl("purple://app/settings/open");
            }
        });
        AlertDialog dialog = builder.create();
        // This is applied to the built dialog because the builder has no matching option; together
        // with setCancelable(false), a button press is the only way to close it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    protected void injectComponent(PurpleKioskContextActivityComponent component) {
        // Passes this fragment to the component, which sets the three manager fields the listeners
        // depend on.
        component.inject(this);
    }

    // Clears the cached view lookups.
    @Override
    public void clearCache() {
        HashMap hashMap = this.viewCache;
        // The cache may never have been created, so the clear is skipped when it is null.
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the parent has torn down the view, so no cached lookups outlive that view.
        clearCache();
    }

    public static final class Companion extends KLogging {
        private Companion() {
        }

        public final ExternalStorageFoundDialogFragment newInstance() {
            ExternalStorageFoundDialogFragment fragment = new ExternalStorageFoundDialogFragment();
            // Attaches an empty bundle so the fragment has arguments set, even though this dialog
            // reads none.
            fragment.setArguments(new Bundle());
            return fragment;
        }
    }
}
