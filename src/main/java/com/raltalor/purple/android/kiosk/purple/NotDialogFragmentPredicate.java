/*
 * Kotlin one-argument predicate that is true only when the fragment is not a DialogFragment. The
 * base fragment uses it to choose which child fragments to remove.
 */
package com.raltalor.purple.android.kiosk.purple;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.DialogFragment;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class NotDialogFragmentPredicate extends Lambda implements Function1 {

    public static final NotDialogFragmentPredicate INSTANCE = new NotDialogFragmentPredicate();

    NotDialogFragmentPredicate() {
        // Arity 1 tells the Lambda base that the function takes one argument.
        super(1);
    }

    public final boolean isNotDialogFragment(Fragment fragment) {
        return !(fragment instanceof DialogFragment);
    }

    @Override
    public Object invoke(Object obj) {
        return isNotDialogFragment((Fragment) obj);
    }
}
