package com.obmerex.core.executor;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The background thread for logic work (network, files). Tasks run one at a time, in the order
 * they were added, on one thread that starts with this object.
 */
public class LogicThread {
    private final ScheduledExecutorService Worker = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "LogicThread");
            thread.setDaemon(true);
            return thread;
        }
    });

    public LogicThread(Activity activity) {
    }

    public void AddTask(Runnable Task) {
        AddTask(Task, 0);
    }

    // Timeout is in milliseconds: the task runs after that delay; zero or less runs it in turn.
    public void AddTask(final Runnable Task, int Timeout) {
        Runnable safe = new Runnable() {
            @Override
            public void run() {
                try {
                    Task.run();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
        Worker.schedule(safe, Math.max(Timeout, 0), TimeUnit.MILLISECONDS);
    }
}
