package com.raltalor.purple.android.kiosk.purple;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.d;

import com.raltalor.purple.android.app.purple.R;

public class DeleteSubscriptionCodeDialogFragment extends InjectableKioskDialogFragment
{
    public static final String TAG = DeleteSubscriptionCodeDialogFragment.class.getSimpleName();

    private static final String ARG_SUBSCRIPTION_CODE = "ARG_SUBSCRIPTION_CODE";

    private String subscriptionCode;

    public static DeleteSubscriptionCodeDialogFragment newInstance(String subscriptionCode)
    {
        final DeleteSubscriptionCodeDialogFragment fragment = new DeleteSubscriptionCodeDialogFragment();
        final Bundle args = new Bundle();
        args.putString(ARG_SUBSCRIPTION_CODE, subscriptionCode);
        fragment.g(args);
        return fragment;
    }

    @Override
    protected void injectComponent(KioskComponent kioskComponent)
    {
        // nothing to inject
    }

    @Override
    public void a(Bundle savedInstanceState)
    {
        super.a(savedInstanceState);
        Bundle args = F_();
        subscriptionCode = args.getString(ARG_SUBSCRIPTION_CODE);
    }

    @Override
    public Dialog c(Bundle savedInstanceState)
    {
        Context context = t();
        final d.a_2 builder = new d.a_2(context,
                    R.style.AlertDialogFragmentTheme);
        builder.b(a(R.string.delete_subscription_code, subscriptionCode)).a(android.R.string.ok, null)
                    .b(android.R.string.cancel, DeleteSubscriptionCodeDialogFragment::cancelDialog);
        return builder.b();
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
