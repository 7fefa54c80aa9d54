// Stand-in for the private com.http.download module: a small HTTP file downloader.
package com.http.download;

import android.content.Context;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Where downloads are stored and which threads run them. Without a cache dir the app's cache
 * dir is used; without an executor a fixed pool of the core size is made, whose threads run at
 * the given priority.
 */
public class DownloadConfiguration {

    private final File cacheDir;
    private final ExecutorService taskExecutor;

    private DownloadConfiguration(Builder builder) {
        this.cacheDir = builder.cacheDir != null ? builder.cacheDir : builder.context.getCacheDir();
        if (builder.taskExecutor != null) {
            this.taskExecutor = builder.taskExecutor;
        } else {
            final int priority = builder.threadPriority;
            this.taskExecutor = Executors.newFixedThreadPool(builder.threadPoolCoreSize, runnable -> {
                Thread thread = new Thread(runnable, "download");
                thread.setPriority(priority);
                return thread;
            });
        }
    }

    public File getCacheDir() {
        return cacheDir;
    }

    public ExecutorService getTaskExecutor() {
        return taskExecutor;
    }

    public static class Builder {
        private final Context context;
        private File cacheDir;
        private ExecutorService taskExecutor;
        private int threadPriority = Thread.NORM_PRIORITY;
        private int threadPoolCoreSize = 3;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setCacheDir(File cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public Builder setTaskExecutor(ExecutorService taskExecutor) {
            this.taskExecutor = taskExecutor;
            return this;
        }

        public Builder setThreadPriority(int threadPriority) {
            this.threadPriority = threadPriority;
            return this;
        }

        public Builder setThreadPoolCoreSize(int threadPoolCoreSize) {
            this.threadPoolCoreSize = threadPoolCoreSize;
            return this;
        }

        public DownloadConfiguration build() {
            return new DownloadConfiguration(this);
        }
    }
}
