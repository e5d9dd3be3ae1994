package com.raltalor.purple.android.kiosk.purple;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.raltalor.purple.android.app.purple.R;

public class DialErrorDialogFragment extends InjectableKioskDialogFragment {

    public static final String TAG = DialErrorDialogFragment.class.getSimpleName();

    public static DialErrorDialogFragment newInstance() {
        return new DialErrorDialogFragment();
    }

    @Override
    public Dialog c(Bundle savedInstanceState) {
        return new AlertDialog.Builder(t(), R.style.AlertDialogFragmentTheme)
            .a(R.string.hint)
            .b(R.string.dialog_dial_error_message)
            .a(R.string.ok, null)
            .b();
    }

    @Override
    protected void injectComponent(final KioskComponent component) {
    }
}
