package com.raltalor.purple.android.kiosk.purple;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

@kotlin.Metadata(mv = {1, 1, 16}, d1 = "\0\b\n\0\n\u0002\u0010\u000e\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>",
        "", "invoke"})
final class FragmentStateMessage extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {

    final Fragment $fragment;
    final FragmentManager $fragmentManager;

    @Override
    public final Object invoke() {
        return getMessage();
    }

    public final String getMessage() {
        return "Cannot open fragment " + this.$fragment + ", state already saved for " + this.$fragmentManager;
    }

    FragmentStateMessage(final Fragment fragment, final FragmentManager fragmentManager) {
        super(0);
        this.$fragment = fragment;
        this.$fragmentManager = fragmentManager;
    }

}
