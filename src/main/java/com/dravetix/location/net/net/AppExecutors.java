/*
 * One shared pool through which remote calls leave the calling thread; runNetworkIO returns at
 * once and the task runs later on a pool thread.
 */
package com.dravetix.location.net.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求的后台线程池
 */
public class AppExecutors {
    /** Grows as needed, so a long-running poll does not hold up other requests. */
    private static final ExecutorService networkIO = Executors.newCachedThreadPool();

    public static void runNetworkIO(Runnable runnable) {
        networkIO.execute(runnable);
    }
}
