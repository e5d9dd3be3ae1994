package com.raltalor.purple.android.app.purple.splash;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.raltalor.purple.android.app.exceptions.PermissionException;
import com.raltalor.purple.android.app.purple.AppBaseDialogFragment;
import com.raltalor.purple.android.app.purple.PurpleActivityComponent;
import com.raltalor.purple.android.app.purple.R;

public class PermissionRationaleDialog extends AppBaseDialogFragment {

    private static final String ARG_RATIONALE = "ARG_RATIONALE";

    public static final String TAG = PermissionRationaleDialog.class.getSimpleName();

    private PermissionException permissionException;

    public static PermissionRationaleDialog newInstance(PermissionException exception) {
        PermissionRationaleDialog fragment = new PermissionRationaleDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_RATIONALE, exception);
        fragment.g(bundle);
        return fragment;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        Bundle arguments = F_();
        permissionException = (PermissionException) arguments.getSerializable(ARG_RATIONALE);
    }

    public PermissionException getPermissionException() {
        return permissionException;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(t(), R.style.AlertDialogFragmentTheme);
        builder.a(R.string.permission_rationale_title_android);
        builder.b(permissionException.getRationale());
        builder.a(R.string.ok, null);
        return builder.b();
    }

    @Override
    protected void inject(PurpleActivityComponent component) {
        // not injected class
    }
}
