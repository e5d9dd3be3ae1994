package com.raltalor.purple.android.commons;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.DialogFragment;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

/**
 * Base for all dialogs, reporting their result to a {@link DialogResultListener}.
 */
@Metadata(mv = {1, 1, 16}, d1 = "\u00000\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0002\b\u0006\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0006\b&\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\r\u0010\u000f\u001a\u0004\u0018\u00010\u0010\u00a2\u0006\u0002\u0010\u0011J\u0010\u0010\u0012\u001a\u00020\u00102\u0006\u0010\u0013\u001a\u00020\u0014H\u0016J\u0012\u0010\u0015\u001a\u00020\u00102\b\u0010\u0016\u001a\u0004\u0018\u00010\u000bH\u0016J\b\u0010\u0017\u001a\u00020\u0010H\u0016J\u0010\u0010\u0018\u001a\u00020\u00102\u0006\u0010\u0013\u001a\u00020\u0014H\u0016J\b\u0010\u0019\u001a\u00020\u0010H\u0016R\u001a\u0010\u0003\u001a\u00020\u0004X\u0084\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0005\u0010\u0006\"\u0004\b\u0007\u0010\bR\u000e\u0010\t\u001a\u00020\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0015\u0010\n\u001a\u00020\u000b*\u00020\f8F\u00a2\u0006\u0006\u001a\u0004\b\r\u0010\u000e\u00a8\u0006\u001a", d2 = {
        "Lcom/raltalor/purple/android/commons/PurpleBaseDialogFragment;", "Landroidx/fragment/app/DialogFragment;", "()V",
        "cancelled", "", "getCancelled", "()Z", "setCancelled", "(Z)V", "viewDestroyed",
        "requireArguments", "Landroid/os/Bundle;", "Landroidx/fragment/app/Fragment;",
        "getRequireArguments", "(Landroidx/fragment/app/Fragment;)Landroid/os/Bundle;", "cancel", "", "()Lkotlin/Unit;",
        "onCancel", "dialog", "Landroid/content/DialogInterface;", "onCreate", "savedInstanceState",
        "onDestroyView", "onDismiss", "onStart", "commons_release"})
public abstract class PurpleBaseDialogFragment extends DialogFragment {
    private boolean cancelled;
    private boolean viewDestroyed;

    // Resets the cancelled flag.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelled = false;
    }

    // Resets the view destroyed flag.
    @Override
    public void onStart() {
        super.onStart();
        viewDestroyed = false;
    }

    // Clears the dismiss message and marks the view as destroyed.
    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        viewDestroyed = true;
        super.onDestroyView();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Intrinsics.checkParameterIsNotNull(dialog, "dialog");
        super.onCancel(dialog);
        cancelled = true;
        Fragment fragment = getTargetFragment() != null ? getTargetFragment() : getParentFragment();
        if (fragment instanceof DialogResultListener) {
            ((DialogResultListener) fragment).onDialogResult(this, 0);
        } else {
            FragmentActivity activity = getActivity();
            if (activity instanceof DialogResultListener) {
                ((DialogResultListener) activity).onDialogResult(this, 0);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Intrinsics.checkParameterIsNotNull(dialog, "dialog");
        super.onDismiss(dialog);
        if (!cancelled && !viewDestroyed) {
            Fragment fragment = getTargetFragment() != null ? getTargetFragment() : getParentFragment();
            if (fragment instanceof DialogResultListener) {
                ((DialogResultListener) fragment).onDialogResult(this, -1);
            } else {
                FragmentActivity activity = getActivity();
                if (activity instanceof DialogResultListener) {
                    ((DialogResultListener) activity).onDialogResult(this, -1);
                }
            }
        }
    }

    // Returns the fragment's arguments, failing when there are none.
    public final Bundle getRequireArguments(Fragment $this$requireArguments) {
        Intrinsics.checkParameterIsNotNull($this$requireArguments, "$this$requireArguments");
        Bundle bundle = $this$requireArguments.getArguments();
        if (bundle == null) {
            Intrinsics.throwNpe();
        }
        return bundle;
    }
}
