package com.raltalor.purple.android.content.manager;

import java.util.concurrent.ThreadFactory;

/** Names the threads it makes after the given name; subclasses may number them. */
public class NamedThreadFactory implements ThreadFactory {
    private final String name;

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    /**
     * Called once for each new thread. Every thread gets the same name unless a subclass numbers
     * them.
     */
    protected String getNextThreadName() {
        return name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, getNextThreadName());
    }
}
