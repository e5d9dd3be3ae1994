/*
 * Keeps each LogMessage in a synchronized list and passes each new one to the registered listeners
 * on the caller's thread. Messages come from LogMessageBuilder, which requires a source, a level
 * and non-empty text; the timestamp is taken when the message object is created.
 */
package com.raltalor.purple.storytellingengine.android;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class StorytellingLog {

    /**
     * Nothing here removes entries, so the list grows with every log call.
     */
    private final List<LogMessage> messages = Collections.synchronizedList(new ArrayList<>());

    private final Set<LogListener> listeners = Collections.synchronizedSet(new HashSet<>());

    public void log(LogMessage message) {
        this.messages.add(message);
        // Listeners run only after the message is stored, on the logging thread.
        notifyListeners(message);
    }

    public List<LogMessage> getMessages() {
        synchronized (this.messages) {
            // Returns a live read-only view rather than a copy, so later messages appear in it.
            return Collections.unmodifiableList(this.messages);
        }
    }

    public void addListener(LogListener listener) {
        // Set semantics: adding an equal listener twice registers it once.
        this.listeners.add(listener);
    }

    public void removeListener(LogListener listener) {
        this.listeners.remove(listener);
    }

    private void notifyListeners(LogMessage message) {
        // Iterating a synchronized set requires holding its lock; a listener that adds or removes
        // listeners inside its callback changes the set mid-iteration and gets a
        // ConcurrentModificationException.
        synchronized (this.listeners) {
            for (LogListener listener : this.listeners) {
                listener.onNewLogMessage(message);
            }
        }
    }

    public interface LogListener {
        void onNewLogMessage(LogMessage message);
    }

    public static class LogMessage {
        /**
         * Set at construction, which is when build() runs.
         */
        private final long timestamp = System.currentTimeMillis();
        private final String source;
        private final LogLevel level;
        private final String message;

        public static LogMessageBuilder builder(String source) {
            return new LogMessageBuilder(source);
        }

        public enum LogLevel {
            DEBUG, INFO, WARN, ERROR
        }

        private LogMessage(String source, LogLevel level, String message) {
            this.source = source;
            this.level = level;
            this.message = message;
        }

        public String getMessage() {
            return this.message;
        }

        @Override
        public String toString() {
            // Locale.ENGLISH keeps the timestamp digits in ASCII whatever the device locale.
            return String.format(
                    Locale.ENGLISH,
                    "LogMessage{" +
                            "mTimestamp=%d" +
                            ", mSource='%s'" +
                            ", mLogLevel=%s" +
                            ", mMessage='%s'" +
                            "}",
                    this.timestamp, this.source, this.level, this.message);
        }

        public static class LogMessageBuilder {
            private final String source;
            private LogLevel level;
            private String text;

            private LogMessageBuilder(String source) {
                this.source = source;
            }

            public LogMessageBuilder setLevel(LogLevel level) {
                this.level = level;
                return this;
            }

            public LogMessageBuilder setText(String text) {
                this.text = text;
                return this;
            }

            public LogMessageBuilder setFormattedText(String format, Object... args) {
                // Uses the default locale, so "%.1f" with 1.5 gives "1,5" on a German device.
                this.text = String.format(format, args);
                return this;
            }

            public LogMessage build() {
                // A null source or level, or null or empty text, fails; for example setText("")
                // makes build() throw.
                if (this.source == null || this.level == null || TextUtils.isEmpty(this.text)) {
                    throw new IllegalStateException("Missing required params");
                }
                return new LogMessage(this.source, this.level, this.text);
            }
        }
    }

}
