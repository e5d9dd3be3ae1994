/*
 * Shows an alert that explains why a permission is needed, using the rationale text carried by a
 * PermissionException. newInstance puts the exception into the fragment arguments, and onCreate
 * reads it back before onCreateDialog uses it. The OK button has no listener of its own.
 * SplashActivity's onDialogResult reads getPermissionException from this fragment to request the
 * permission again.
 */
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
        // The exception goes in as a Serializable, so it survives fragment recreation with the
        // arguments bundle.
        bundle.putSerializable(ARG_RATIONALE, exception);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // The arguments must have been set, as newInstance does; otherwise getArguments returns
        // null and this line throws.
        permissionException = (PermissionException) arguments.getSerializable(ARG_RATIONALE);
    }

    public PermissionException getPermissionException() {
        return permissionException;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogFragmentTheme);
        builder.setTitle(R.string.permission_rationale_title_android);
        // Relies on onCreate having already filled permissionException, which the fragment
        // lifecycle guarantees before onCreateDialog.
        builder.setMessage(permissionException.getRationale());
        builder.setPositiveButton(R.string.ok, null);
        return builder.create();
    }

    @Override
    protected void performInjection(PurpleActivityComponent component) {
        // not injected class
    }
}
