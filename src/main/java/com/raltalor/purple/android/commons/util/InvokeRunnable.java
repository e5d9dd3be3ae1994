package com.raltalor.purple.android.commons.util;

@kotlin.k(a = {1, 1, 16})
final class InvokeRunnable implements Runnable {
    private final kotlin.c.a.a_2 action;

    InvokeRunnable(kotlin.c.a.a_2 action) {
        this.action = action;
    }

    @Override
    public final void run() {
        kotlin.c.b.k.a(action.invoke(), "invoke(...)");
    }
}
