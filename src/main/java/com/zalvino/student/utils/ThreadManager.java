package com.zalvino.student.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadManager {

    private static ThreadManager INSTANCE;
    private ThreadPoolExecutor pool;
    private final int CORE_POOL_SIZE = 3;
    private final int MAXiMUM_POOL_SIZE = 5;
    private final long TIME = 5000;

    private ThreadManager() {
        createShortPool();//初始化短暂的线程池
    }

    //获得实例的方法
    public static ThreadManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ThreadManager();
        }
        return INSTANCE;
    }

    //线程池执行一般性的耗时较短的操作
    private synchronized ThreadPoolExecutor createShortPool() {
        if (pool == null) {
            // 3 core threads, up to 5, idle extras stop after 5 s, and the queue holds 5. Extra
            // threads start only once the queue is full. With 5 running and 5 queued, the next
            // task runs on the submitting thread.
            pool = new ThreadPoolExecutor(3, 5, 5000,
                    TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(
                            MAXiMUM_POOL_SIZE),
                    new ThreadPoolExecutor.CallerRunsPolicy()
            );
        }
        return pool;
    }

    public void execute(Runnable r) {
        pool.execute(r);
    }

    public void cancel(Runnable r) {
        if (pool != null && !pool.isShutdown() && !pool.isTerminated()) {
            // remove only drops a task that is still queued. A task already running is not
            // affected.
            pool.remove(r);
        }
    }
}
