package com.cybezo.cv.work;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A cancellable piece of background work. Subclasses override either work() or doWork(); by default
 * work() just calls doWork(). It can run on a thread of its own (start, or new Thread(worker)),
 * or on a small shared pool (execute).
 */
public abstract class Worker implements Runnable {
    private static final AtomicInteger COUNT = new AtomicInteger();
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "cv-worker-" + COUNT.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    private volatile boolean cancelled = false;
    private volatile Thread runner;

    @Override
    public final void run() {
        runner = Thread.currentThread();
        try {
            if (!cancelled) {
                work();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            runner = null;
        }
    }

    public void work() {
        doWork();
    }

    public void doWork() {
    }

    /**
     * Runs this worker on a new thread of its own.
     */
    public void start() {
        new Thread(this, "cv-worker-" + COUNT.incrementAndGet()).start();
    }

    /**
     * Runs this worker on the shared pool.
     */
    public void execute() {
        EXECUTOR.execute(this);
    }

    /**
     * Marks the worker cancelled and interrupts its thread if it is running. Work not yet started
     * is skipped; running work stops at its next interrupted() check.
     */
    public void cancel() {
        cancelled = true;
        Thread thread = runner;
        if (thread != null) {
            thread.interrupt();
        }
    }

    /**
     * True once cancel() was called or the running thread was interrupted.
     */
    protected boolean interrupted() {
        return cancelled || Thread.currentThread().isInterrupted();
    }
}
