package com.raltalor.purple.android.kiosk.purple;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.raltalor.purple.android.app.purple.R;

public class OfflineDialogFragment extends InjectableKioskDialogFragment {

    public static final String TAG = OfflineDialogFragment.class.getSimpleName();

    public static OfflineDialogFragment newInstance() {
        return new OfflineDialogFragment();
    }

    @Override
    public Dialog c(Bundle savedInstanceState) {
        return new AlertDialog.Builder(t(), R.style.AlertDialogFragmentTheme)
            .a(R.string.dialog_offline_title)
            .b(R.string.dialog_offline_message)
            .a(R.string.ok, null)
            .b();
    }

    @Override
    protected void injectComponent(final KioskComponent component) {
    }
}
