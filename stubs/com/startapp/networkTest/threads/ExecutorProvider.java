// Stand-in for the StartApp SDK's shared background executor.
package com.startapp.networkTest.threads;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ExecutorProvider {

    private static final ExecutorProvider INSTANCE = new ExecutorProvider();
    private final Executor executor = Executors.newCachedThreadPool();

    public static ExecutorProvider getInstance() {
        return INSTANCE;
    }

    public Executor getExecutor() {
        return executor;
    }
}
