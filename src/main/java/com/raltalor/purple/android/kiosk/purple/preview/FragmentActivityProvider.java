/*
 * Adapts a Kotlin no-argument function to FragmentTransactions.FragmentFactory: each get() invokes
 * the function and casts what it returns to androidx.fragment.app.c.
 */
package com.raltalor.purple.android.kiosk.purple.preview;

import com.raltalor.purple.android.commons.util.FragmentTransactions;

import kotlin.jvm.functions.Function0;

final class FragmentActivityProvider implements FragmentTransactions.FragmentFactory {

    private final Function0 factory;

    FragmentActivityProvider(Function0 factory) {
        this.factory = factory;
    }

    @Override
    public final androidx.fragment.app.c get() {
        // A result of any other type makes this cast throw ClassCastException.
        return (androidx.fragment.app.c) this.factory.invoke();
    }
}
