/*
 * Runs background tasks on one shared cached thread pool, which reuses idle threads and adds new
 * ones, with no upper limit, whenever all are busy.
 */
package com.ralnerix.weijiaxiao.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池
 */
public class ThreadUtils {
    private static final ThreadUtils INSTANCE = new ThreadUtils();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadUtils getInstance() {
        return INSTANCE;
    }

    public void startTask(Runnable task) {
        executor.execute(task);
    }
}
