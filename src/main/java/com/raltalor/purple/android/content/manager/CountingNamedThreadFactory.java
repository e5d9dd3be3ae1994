/*
 * Extends NamedThreadFactory so that each thread name gets a per-factory sequence number; for
 * example, base name "loader" gives "loader #1", then "loader #2".
 */
package com.raltalor.purple.android.content.manager;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public final class CountingNamedThreadFactory extends NamedThreadFactory {
    private final AtomicInteger threadCount = new AtomicInteger();

    public CountingNamedThreadFactory(String name) {
        super(name);
    }

    @Override
    protected String getNextThreadName() {
        String nextThreadName = super.getNextThreadName();
        Locale locale = Locale.ENGLISH;
        // incrementAndGet starts at 1 and stays unique when threads are created concurrently;
        // Locale.ENGLISH keeps the digits ASCII.
        Object[] args = {nextThreadName, Integer.valueOf(this.threadCount.incrementAndGet())};
        String format = String.format(locale, "%s #%d", Arrays.copyOf(args, args.length));
        return format;
    }
}
