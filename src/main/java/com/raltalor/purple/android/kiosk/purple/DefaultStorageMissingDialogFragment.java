package com.raltalor.purple.android.kiosk.purple;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.purple.R;

/**
 * Shown when the storage the issues are stored on was ejected: OK closes it, Settings opens the settings.
 */
public final class DefaultStorageMissingDialogFragment extends InjectableKioskDialogFragment {
    public static final Companion Companion = new Companion();
    public static final String TAG = DefaultStorageMissingDialogFragment.class.getSimpleName();
    public ActionUrlManager actionUrlManager;

    public DefaultStorageMissingDialogFragment() {
        super(false, 1, null);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(R.string.dialog_default_storage_missing_title_android);
        builder.setMessage(R.string.dialog_default_storage_missing_message_android);
        builder.setNegativeButton(R.string.ok, null);
        builder.setPositiveButton(R.string.dialog_default_storage_missing_goto_settings_android, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                DefaultStorageMissingDialogFragment.this.actionUrlManager.handleActionUrl("purple://app/settings/open");
            }
        });
        return builder.create();
    }

    @Override
    protected void injectComponent(PurpleKioskContextActivityComponent component) {
        component.inject(this);
    }

    public static final class Companion {
        private Companion() {
        }

        public final DefaultStorageMissingDialogFragment newInstance() {
            DefaultStorageMissingDialogFragment fragment = new DefaultStorageMissingDialogFragment();
            fragment.setArguments(new Bundle());
            return fragment;
        }
    }
}
