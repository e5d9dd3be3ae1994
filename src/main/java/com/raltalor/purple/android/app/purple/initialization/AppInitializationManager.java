/*
 * Runs a queue of initialization phases one after another and reports the outcome to registered
 * listeners. Each phase runs asynchronously through callbacks. start marks the shared state as
 * initializing and polls the first pending phase. That phase gets a PhaseListener, which polls the
 * next phase on completion, or records the error and notifies listeners on failure. When the queue
 * is empty the state is marked done and every listener gets onFinished. retry resumes the phase
 * recorded in the state by rerunning its current task instead of restarting from the first phase.
 */
package com.raltalor.purple.android.app.purple.initialization;

import com.raltalor.purple.android.app.CrashReporter;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppInitializationManager {
    private static final Logger logger = LoggerFactory.getLogger(AppInitializationManager.class);
    /**
     * Package-visible so PhaseListener can read phaseStartTime directly when it logs a phase
     * duration.
     */
    final InitializationState state = new InitializationState();
    /**
     * A second phase with the same identifier replaces the earlier map entry, but both phases stay
     * queued in pendingPhases and both run.
     */
    private final Map<String, InitializationPhase> phasesByName = new LinkedHashMap<>();
    private final Deque<InitializationPhase> pendingPhases = new ArrayDeque<>();
    /**
     * A copy-on-write set, so a listener can be added or removed while a notification loop is
     * running without a ConcurrentModificationException.
     */
    private final Set<InitializationListener> listeners = new CopyOnWriteArraySet<>();

    AppInitializationManager() {
    }

    /**
     * Starts the initialization
     */
    public void start() {
        logger.debug("Start app initialization");
        state.markInitializing();
        startNextPhase();
    }

    /**
     * Add a phase to this manager.
     * The phases are executed in the ascending order in which they are added.
     *
     * @param phase The phase to add
     */
    public void addPhase(InitializationPhase phase) {
        // Phases run in the order they are queued here, because startNextPhase takes them from the
        // head of this deque.
        pendingPhases.add(phase);
        phasesByName.put(phase.getIdentifier(), phase);
    }

    /**
     * Add a listener that listens for initialization events
     *
     * @param listener The listener to add
     */
    public void addListener(InitializationListener listener) {
        listeners.add(listener);
    }

    /**
     * Remove a listener so that it will no longer receive any messages
     *
     * @param listener The listener to remove
     */
    public void removeListener(InitializationListener listener) {
        listeners.remove(listener);
    }

    /**
     * @return The initialization state associated with this manager
     */
    public InitializationState getState() {
        return state;
    }

    private void notifyFinished() {
        state.markDone();
        // Iterates a HashSet copy, so the order in which listeners are called is unspecified.
        for (InitializationListener listener : new HashSet<>(listeners)) {
            listener.onFinished();
        }
    }

    /**
     * Called when any task fails. It does not advance to the next phase, so initialization stays
     * in ERROR until retry is called.
     */
    void notifyError(Throwable throwable) {
        logger.warn("Error during app initialization: {}", throwable.getMessage(), throwable);
        state.markError(throwable);
        for (InitializationListener listener : new HashSet<>(listeners)) {
            listener.onFailed(throwable);
        }
    }

    void startNextPhase() {
        // pollFirst removes the phase from the queue, so afterwards the only reference to it is
        // state.currentPhase, which retry depends on.
        InitializationPhase nextPhase = pendingPhases.pollFirst();
        if (nextPhase != null) {
            logger.debug("\tEnter phase: {}", nextPhase.getIdentifier());
            state.beginPhase(nextPhase);
            nextPhase.start(new PhaseListener(this, nextPhase));
        } else {
            // startTime is reset by markInitializing, so after a retry this duration covers only
            // the time since that retry.
            logger.debug("App initialization finished, duration: {}", (System.currentTimeMillis() - state.startTime));
            notifyFinished();
        }
    }

    /**
     * Start the initialization from the last known incomplete point
     */
    public void retry() {
        state.clearError();
        state.markInitializing();
        // Before start, or after markDone, there is no current phase, so retry just marks the
        // state DONE without running anything.
        InitializationPhase phase = state.getCurrentPhase();
        if (phase != null) {
            // Resets phaseStartTime, so the logged phase duration counts from the retry rather
            // than from the original attempt.
            state.beginPhase(phase);
            // Reruns only the task that failed. The phase then continues with its remaining tasks,
            // and the new PhaseListener carries on with the later phases.
            phase.retryCurrentTask(new PhaseListener(this, phase));
        } else {
            CrashReporter.INSTANCE.logWarning("Ignored retry for null phase");
            state.markDone();
        }
    }

    /**
     * Bridges one phase to the manager: the phase's completion moves on to the next phase, and a
     * failure in any of its tasks becomes a manager-wide error.
     */
    private static class PhaseListener implements InitializationPhase.PhaseCallback {
        private static final Logger logger = LoggerFactory.getLogger(PhaseListener.class);
        private final AppInitializationManager manager;
        private final InitializationPhase phase;

        PhaseListener(AppInitializationManager manager, InitializationPhase phase) {
            this.manager = manager;
            this.phase = phase;
        }

        @Override
        public void onTaskCompleted() {
            long duration = (System.currentTimeMillis() - manager.state.phaseStartTime);
            logger.debug("\tPhase finished: {}, duration: {}ms", phase.getIdentifier(), duration);
            manager.startNextPhase();
        }

        @Override
        public void onTaskFailed(Throwable throwable) {
            manager.notifyError(throwable);
        }
    }


    /**
     * Status moves from PENDING to INITIALIZING, then to DONE or ERROR. retry moves ERROR back to
     * INITIALIZING.
     */
    public static class InitializationState {
        long startTime;
        long phaseStartTime;
        private Status status = Status.PENDING;
        private InitializationPhase currentPhase;
        private Throwable error;

        InitializationState() {
        }

        public void markInitializing() {
            status = Status.INITIALIZING;
            startTime = System.currentTimeMillis();
        }

        void beginPhase(InitializationPhase initializationPhase) {
            currentPhase = initializationPhase;
            phaseStartTime = System.currentTimeMillis();
        }

        void markDone() {
            // Clearing the phase makes any later retry a no-op that only re-marks the state DONE.
            currentPhase = null;
            status = Status.DONE;
        }

        /**
         * currentPhase is deliberately left in place so retry can find the phase whose task
         * failed.
         */
        public void markError(Throwable throwable) {
            status = Status.ERROR;
            error = throwable;
        }

        public Throwable getError() {
            return error;
        }

        public Status getStatus() {
            return status;
        }

        public InitializationPhase getCurrentPhase() {
            return currentPhase;
        }

        /* package */
        void clearError() {
            error = null;
        }

        public enum Status {
            PENDING,
            INITIALIZING,
            DONE,
            ERROR
        }
    }

    public interface InitializationListener {
        void onFinished();

        void onFailed(Throwable throwable);
    }
}
