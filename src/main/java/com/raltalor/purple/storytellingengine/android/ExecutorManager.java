package com.raltalor.purple.storytellingengine.android;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Handles various executors needed to load content in the background
 */
public class ExecutorManager {

    /**
     * Pool sizing is derived from this count. With the unbounded queue, new tasks wait in the
     * queue once cpuCount / 2 threads exist, so the cpuCount maximum is not reached. On 8 cores
     * that gives 4 threads; on 1 core there are 0 core threads and a single worker is started
     * whenever none is running.
     */
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();

    /**
     * Single-threaded executors, where each type has its own instance
     */
    private final Map<String, ExecutorService> singleThreadExecutors = new HashMap<>();

    /**
     * Thread pool executors, where each type has its own instance
     */
    private final Map<String, ExecutorService> poolExecutors = new HashMap<>();

    /**
     * Schedulers backed by the thread pool executor of the same type
     */
    private final Map<String, Scheduler> schedulers = new HashMap<>();

    /**
     * Handler threads, where each type has its own instance
     */
    private final Map<String, HandlerThread> handlerThreads = new HashMap<>();

    /**
     * Main thread handler
     */
    private final Handler mainHandler;

    public ExecutorManager() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns an {@link ExecutorService} specific for a certain kind of work that always runs on a single thread (threads are always
     * awaiting work in a queue). The same executor might be used by multiple user of the service.
     * @param executorType the type of the executor
     * @return the ExecutorService
     */
    public synchronized ExecutorService getSingleThreadExecutor(String executorType) {
        // Created lazily on first request. The method is synchronized, so each type gets exactly
        // one executor, shared by every caller that asks for that type.
        if (!singleThreadExecutors.containsKey(executorType)) {
            final NamedThreadFactory factory = new NamedThreadFactory(String.format("ST-%s", executorType));
            singleThreadExecutors.put(executorType, Executors.newSingleThreadExecutor(factory));
        }

        return singleThreadExecutors.get(executorType);
    }

    /**
     * Returns an {@link ExecutorService} that can be used for a certain kind of work. The single threads for execution can be reused
     * by the consumer of the ExecutorService.
     * @param executorType the type of the executor
     * @return the ExecutorService
     */
    public synchronized ExecutorService getThreadPoolExecutor(String executorType) {
        // One pool per type, created on first request and reused afterwards. Idle threads above
        // the core size time out after 60 seconds.
        if (!poolExecutors.containsKey(executorType)) {
            poolExecutors.put(
                    executorType,
                    new ThreadPoolExecutor(cpuCount / 2, cpuCount, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new CountingThreadFactory(
                            String.format("ST-TP-%s", executorType))));
        }

        return poolExecutors.get(executorType);
    }

    /**
     * Returns a {@link Scheduler} backed by the thread pool executor of the given type.
     * @param executorType the type of the executor
     * @return the {@code Scheduler}
     */
    public synchronized Scheduler getScheduler(String executorType) {
        // Creates the pool of the same type if needed. Both maps then refer to that one pool, so
        // shutting the pool down also stops work submitted through the scheduler.
        if (!schedulers.containsKey(executorType)) {
            schedulers.put(executorType, Schedulers.from(getThreadPoolExecutor(executorType)));
        }

        return schedulers.get(executorType);
    }

    /**
     * Return a started {@link HandlerThread} with a certain name
     * @param executorType name/type of the handler thread
     * @return the HandlerThread
     */
    public synchronized HandlerThread getHandlerThread(String executorType) {
        if (!handlerThreads.containsKey(executorType)) {
            // Runs at background priority. It is started before being stored, so callers can get
            // its Looper right away.
            HandlerThread handlerThread = new HandlerThread(String.format("ST-HT-%s", executorType), Process.THREAD_PRIORITY_BACKGROUND);
            handlerThread.start();
            handlerThreads.put(executorType, handlerThread);
        }

        return handlerThreads.get(executorType);
    }

    /**
     * Removing before quitting means a later getHandlerThread with the same type starts a fresh
     * thread. An unknown type is a no-op.
     */
    public synchronized void quitHandlerThread(String executorType) {
        HandlerThread handlerThread = handlerThreads.remove(executorType);
        if (handlerThread != null) {
            handlerThread.quit();
        }
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Cleanup all threads.
     */
    void shutdown() {
        // shutdownNow interrupts running tasks and drops queued ones. The maps are cleared
        // afterwards, so later get calls create new executors and threads.
        for (ExecutorService executorService : singleThreadExecutors.values()) {
            executorService.shutdownNow();
        }

        for (ExecutorService executorService : poolExecutors.values()) {
            executorService.shutdownNow();
        }

        for (Scheduler scheduler : schedulers.values()) {
            scheduler.shutdown();
        }

        for (HandlerThread handlerThread : handlerThreads.values()) {
            handlerThread.quit();
        }

        // A null token removes every pending callback and message posted through this handler.
        mainHandler.removeCallbacksAndMessages(null);

        singleThreadExecutors.clear();
        poolExecutors.clear();
        schedulers.clear();
        handlerThreads.clear();
    }

    /**
     * Every thread gets the same name and minimum priority, which suits executors that only ever
     * hold one thread.
     */
    private static class NamedThreadFactory implements ThreadFactory {

        private final String name;

        NamedThreadFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, getThreadName());
            thread.setPriority(Thread.MIN_PRIORITY);
            return thread;
        }

        protected String getThreadName() {
            return name;
        }
    }

    private static class CountingThreadFactory extends NamedThreadFactory {

        private final AtomicInteger counter = new AtomicInteger();

        CountingThreadFactory(String name) {
            super(name);
        }

        @Override
        protected String getThreadName() {
            // Each pool owns its counter, so thread names run "ST-TP-<type> #1", "#2", and so on,
            // per type.
            return String.format(Locale.ENGLISH, "%s #%d", super.getThreadName(), counter.incrementAndGet());
        }

    }
}
