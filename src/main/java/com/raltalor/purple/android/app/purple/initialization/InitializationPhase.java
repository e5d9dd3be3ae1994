/*
 * Holds an ordered queue of tasks and runs them one at a time, starting the next only when the
 * previous one reports completion through its callback. Each task is removed from the queue as it
 * starts, and the last one started is kept as currentTask so retryCurrentTask can rerun it. Once
 * the queue is empty, the phase callback's onTaskCompleted fires to signal that the whole phase is
 * done. A failing task stops the chain and forwards its error.
 */
package com.raltalor.purple.android.app.purple.initialization;

import java.util.ArrayDeque;
import java.util.Deque;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InitializationPhase {
    static final Logger logger = LoggerFactory.getLogger(InitializationPhase.class);
    /**
     * Overwritten as each task starts and not reset on retry, so the logged duration of a retried
     * task includes the time before its failure.
     */
    long startTime;
    private final String identifier;
    private final Deque<InitializationTask> tasks;
    private InitializationTask currentTask;

    public InitializationPhase(String identifier) {
        this.identifier = identifier;
        tasks = new ArrayDeque<>();
    }

    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String toString() {
        return String.format("InitializationPhase{mIdentifier='%s'}", identifier);
    }

    public void addTask(InitializationTask task) {
        tasks.add(task);
    }

    public void start(PhaseCallback callback) {
        runNextTask(callback);
    }

    void runNextTask(final PhaseCallback callback) {
        // An empty phase reaches the else branch at once and completes immediately.
        InitializationTask task = tasks.pollFirst();
        if (task != null) {
            logger.debug("\t\tStart task: {}", task.getClass().getSimpleName());
            currentTask = task;
            startTime = System.currentTimeMillis();
            runTask(callback, task);
        } else {
            // Here onTaskCompleted means the whole phase has finished, not a single task.
            callback.onTaskCompleted();
        }
    }

    private void runTask(final PhaseCallback callback, final InitializationTask task) {
        task.run(new InitializationTask.InitializationCallback() {
            @Override
            public void onTaskCompleted() {
                long duration = (System.currentTimeMillis() - startTime);
                logger.debug("\t\tFinished task: {}, duration: {}ms", task.getClass().getSimpleName(), duration);
                runNextTask(callback);
            }

            @Override
            public void onTaskFailed(Throwable throwable) {
                callback.onTaskFailed(throwable);
            }
        });
    }

    public void retryCurrentTask(PhaseCallback callback) {
        // If no task has ever started, this does nothing, and the callback is never invoked.
        if (currentTask != null) {
            runTask(callback, currentTask);
        }
    }

    public interface PhaseCallback {
        void onTaskCompleted();

        void onTaskFailed(Throwable throwable);
    }

}
