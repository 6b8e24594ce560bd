package com.cybezo.network.scene;

import com.cybezo.network.scene.target.GetTarget;
import com.cybezo.network.scene.target.AutoTarget;
import com.cybezo.network.scene.target.PostTarget;
import com.cybezo.network.scene.target.Target;

import lanronia.execute.TaskBuilder;
import lanronia.execute.TaskExecuter;

/**
 * Static entry point: get() and post() hand out a fresh target each call, and initialize() sets up
 * the shared worker pool.
 */
public class NetEngine {
    private static String threadName;

    private static TaskExecuter taskExecuter;

    public static PostTarget post() {
        return new PostTarget();
    }

    /**
     * Must run before any async request; until then getThreadName() and getTaskExecuter() return
     * null, and executeAsync would throw.
     */
    public static void initialize(String threadName) {
        NetEngine.threadName = threadName;
        // The shared pool runs queued requests with at most 5 workers.
        taskExecuter = TaskBuilder.createExecuter(5);
    }

    /**
     * For callers that do not pick the method: a target that POSTs JSON-type params and GETs the
     * append/form ones (see AutoTarget).
     */
    public static Target getInstance() {
        return new AutoTarget();
    }

    public static GetTarget get() {
        return new GetTarget();
    }

    public static String getThreadName() {
        return threadName;
    }

    public static TaskExecuter getTaskExecuter() {
        return taskExecuter;

    }
}
