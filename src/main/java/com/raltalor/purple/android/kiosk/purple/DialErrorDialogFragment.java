package com.raltalor.purple.android.kiosk.purple;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.raltalor.purple.android.app.purple.AppResources;

public class DialErrorDialogFragment extends InjectableKioskDialogFragment {

    public static final String TAG = DialErrorDialogFragment.class.getSimpleName();

    public static DialErrorDialogFragment newInstance() {
        return new DialErrorDialogFragment();
    }

    @Override
    public Dialog c(Bundle savedInstanceState) {
        return new AlertDialog.Builder(t(), AppResources.StyleResources.AlertDialogFragmentTheme)
            .a(AppResources.StringIds.hint)
            .b(AppResources.StringIds.dialog_dial_error_message)
            .a(AppResources.StringIds.ok, null)
            .b();
    }

    @Override
    protected void injectComponent(final KioskComponent component) {
    }
}
