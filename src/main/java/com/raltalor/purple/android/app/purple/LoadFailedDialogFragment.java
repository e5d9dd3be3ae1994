package com.raltalor.purple.android.app.purple;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

public class LoadFailedDialogFragment extends AppBaseDialogFragment {

    public static final String TAG = LoadFailedDialogFragment.class.getSimpleName();

    public static LoadFailedDialogFragment newInstance(String url) {
        final LoadFailedDialogFragment dialogFragment = new LoadFailedDialogFragment();
        Bundle args = new Bundle();
        args.putString("URL", url);
        dialogFragment.g(args);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(t(), R.style.AlertDialogFragmentTheme)
                .a(R.string.hint)
                .b(R.string.inapp_browser_load_failed_error)
                .a(R.string.ok, null)
                .b();
    }

    @Override
    protected void injectDependencies(PurpleActivityComponent appComponent) {

    }

    public String getUrl() {
        return F_().getString("URL");
    }
}
