/*
 * Times a sequence of steps and logs, at debug level, each step's duration and the total. create
 * returns either a recording stopwatch or a no-op one, so callers can call lap and stop without
 * checking whether timing is enabled. lap follows each step, and stop is called once at the end.
 */
package com.raltalor.purple.android.commons.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;

public abstract class Stopwatch {

    public static Stopwatch create(Logger logger, String name, boolean enabled) {
        if (enabled) {
            return new RecordingStopwatch(logger, name);
        } else {
            return new NoopStopwatch();
        }
    }

    public abstract Stopwatch lap(String label);

    public abstract void stop();

    private static class RecordingStopwatch extends Stopwatch {
        private final Logger logger;
        private String name;
        private List<Long> timestamps;
        private List<String> labels;

        private RecordingStopwatch(Logger logger, String name) {
            this.logger = logger;
            setName(name);
        }

        public Stopwatch setName(String name) {
            this.name = name;
            return reset();
        }

        public Stopwatch reset() {
            if (timestamps == null) {
                timestamps = new ArrayList<>();
                labels = new ArrayList<>();
            } else {
                timestamps.clear();
                labels.clear();
            }
            // Reset records an unlabeled start timestamp, which stop uses as the base of the first
            // interval and of the total.
            return lap(null);
        }

        @Override
        public Stopwatch lap(String label) {
            long timestamp = System.nanoTime();
            timestamps.add(timestamp);
            labels.add(label);
            return this;
        }

        @Override
        public void stop() {
            lap(null);

            logger.debug("{} begin", name);

            long start = timestamps.get(0);

            // The loop skips the first entry (the start) and the last one (added by stop), so each
            // labeled lap is logged with the time since the previous timestamp. Example: a lap "a"
            // at 5 ms and stop at 8 ms give timestamps 0, 5 and 8, so one line reads "5.00 ms, a"
            // and the total reads 8.00 ms. The last 3 ms appear only in the total.
            for (int i = 1; i < timestamps.size() - 1; i++) {
                long end = timestamps.get(i);
                String label = labels.get(i);
                long previousEnd = timestamps.get(i - 1);
                long time = end - previousEnd;
                logger.debug("{} \t{}, {}", name, formatNanos(time), label);
            }

            long endTime = timestamps.get(timestamps.size() - 1);
            long end = endTime - start;
            logger.debug("{} end, {}", name, formatNanos(end));
        }

        protected static String formatNanos(long nanos) {
            String formatted;
            // The thresholds are strict, so exactly 1000000 ns prints as "1000.00 µs", while
            // 1500000 ns prints as "1.50 ms".
            if (nanos > 1000000000) {
                formatted = String.format(Locale.US, "%.2f s", nanos / 1000000000.0);
            } else if (nanos > 1000000) {
                formatted = String.format(Locale.US, "%.2f ms", nanos / 1000000.0);
            } else if (nanos > 1000) {
                formatted = String.format(Locale.US, "%.2f \u00b5s", nanos / 1000.0);
            } else {
                formatted = String.format(Locale.US, "%d ns", nanos);
            }
            return formatted;
        }
    }

    private static class NoopStopwatch extends Stopwatch {
        @Override
        public Stopwatch lap(String label) {
            return this;
        }

        @Override
        public void stop() {
            // empty
        }
    }

}
