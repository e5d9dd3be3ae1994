/*
 * Shows a confirmation dialog for deleting one subscription code. newInstance stores the code in
 * the fragment arguments, onCreate copies it into a field, and onCreateDialog formats it into the
 * message with an OK button and a Cancel button that cancels the dialog. The code stays readable
 * afterwards through getSubscriptionCode.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.raltalor.purple.android.app.purple.R;

public class DeleteSubscriptionCodeDialogFragment extends InjectableKioskDialogFragment
{
    public static final String TAG = DeleteSubscriptionCodeDialogFragment.class.getSimpleName();

    private static final String ARG_SUBSCRIPTION_CODE = "ARG_SUBSCRIPTION_CODE";

    private String subscriptionCode;

    /**
     * The code travels in the arguments bundle rather than a field because the framework restores
     * arguments when it recreates a fragment, while plain fields start out empty again.
     */
    public static DeleteSubscriptionCodeDialogFragment newInstance(String subscriptionCode)
    {
        final DeleteSubscriptionCodeDialogFragment fragment = new DeleteSubscriptionCodeDialogFragment();
        final Bundle args = new Bundle();
        args.putString(ARG_SUBSCRIPTION_CODE, subscriptionCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void injectComponent(PurpleKioskContextActivityComponent kioskComponent)
    {
        // nothing to inject
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Requires creation through newInstance: without arguments, getArguments() returns null
        // and this line throws.
        subscriptionCode = args.getString(ARG_SUBSCRIPTION_CODE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Context context = requireActivity();
        final AlertDialog.Builder builder = new AlertDialog.Builder(context,
                    R.style.AlertDialogFragmentTheme);
        // The code is substituted into the delete_subscription_code format string. OK has no
        // listener, so clicking it only dismisses the dialog, while Cancel goes through
        // cancelDialog and cancels it instead.
        builder.setMessage(getString(R.string.delete_subscription_code, subscriptionCode)).setPositiveButton(android.R.string.ok, null)
                    .setNegativeButton(android.R.string.cancel, DeleteSubscriptionCodeDialogFragment::cancelDialog);
        return builder.create();
    }

    private static void cancelDialog(DialogInterface dialogInterface, int id)
    {
        dialogInterface.cancel();
    }

    public String getSubscriptionCode()
    {
        return subscriptionCode;
    }
}
