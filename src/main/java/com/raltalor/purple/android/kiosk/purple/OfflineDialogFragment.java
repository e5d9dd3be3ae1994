package com.raltalor.purple.android.kiosk.purple;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.raltalor.purple.android.app.purple.AppResources;

public class OfflineDialogFragment extends InjectableKioskDialogFragment {

    public static final String TAG = OfflineDialogFragment.class.getSimpleName();

    public static OfflineDialogFragment newInstance() {
        return new OfflineDialogFragment();
    }

    @Override
    public Dialog c(Bundle savedInstanceState) {
        return new AlertDialog.Builder(t(), AppResources.StyleResources.AlertDialogFragmentTheme)
            .a(AppResources.StringIds.dialog_offline_title)
            .b(AppResources.StringIds.dialog_offline_message)
            .a(AppResources.StringIds.ok, null)
            .b();
    }

    @Override
    protected void injectComponent(final KioskComponent component) {
    }
}
