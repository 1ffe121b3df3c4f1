package com.lanvozo.veface.threadpool;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs ThreadTask objects on worker threads. Tasks can be cancelled by their tag: queued ones are
 * dropped and running ones are interrupted, so they return without touching the UI.
 */
public class ThreadPool {

    private static final int POOL_THREAD_COUNT = 5;
    private static final long KEEP_ALIVE_SECONDS = 60;

    private static ThreadPool mPool = null;
    private static ThreadPool mLocalIOPool = null;
    private static Handler mUIHandler = null;

    private final Executor mExecutor;
    /**
     * Running tasks and the worker threads that run them. Guarded by itself.
     */
    private final Map<ThreadTask, Thread> mRunningTasks = new HashMap<ThreadTask, Thread>();

    private ThreadPool(int threadCount) {
        mExecutor = new Executor(threadCount);
    }

    /**
     * 网络任务共用的线程池
     */
    public static synchronized ThreadPool getPool() {
        if (mPool == null) {
            mPool = new ThreadPool(POOL_THREAD_COUNT);
        }
        return mPool;
    }

    /**
     * 本地IO任务共用的线程池，单线程
     */
    public static synchronized ThreadPool getLocalIOPool() {
        if (mLocalIOPool == null) {
            mLocalIOPool = new ThreadPool(1);
        }
        return mLocalIOPool;
    }

    /**
     * A new pool with one worker, so its tasks run one at a time in the order they were added.
     */
    public static ThreadPool newSingleThreadInstance() {
        return new ThreadPool(1);
    }

    public static void runOnUIThread(Runnable r) {
        getUIHandler().post(r);
    }

    public static void runOnUIDelayed(Runnable r, long delayMillis) {
        getUIHandler().postDelayed(r, delayMillis);
    }

    private static synchronized Handler getUIHandler() {
        if (mUIHandler == null) {
            mUIHandler = new Handler(Looper.getMainLooper());
        }
        return mUIHandler;
    }

    public void addTask(ThreadTask task) {
        mExecutor.execute(task);
    }

    /**
     * Drops the queued tasks carrying this tag and interrupts the running ones.
     */
    public void cancelTasksByTag(Object tag) {
        if (tag == null) {
            return;
        }
        Iterator<Runnable> iterator = mExecutor.getQueue().iterator();
        while (iterator.hasNext()) {
            ThreadTask task = (ThreadTask) iterator.next();
            if (tag.equals(task.getTag())) {
                iterator.remove();
            }
        }
        synchronized (mRunningTasks) {
            for (Map.Entry<ThreadTask, Thread> entry : mRunningTasks.entrySet()) {
                if (tag.equals(entry.getKey().getTag())) {
                    entry.getValue().interrupt();
                }
            }
        }
    }

    /**
     * Same as cancelTasksByTag: queued tasks with this tag are dropped, running ones interrupted.
     */
    public void removeTasksByTag(Object tag) {
        cancelTasksByTag(tag);
    }

    private class Executor extends ThreadPoolExecutor {

        Executor(int threadCount) {
            super(threadCount, threadCount, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>());
            allowCoreThreadTimeOut(true);
        }

        @Override
        protected void beforeExecute(Thread t, Runnable r) {
            synchronized (mRunningTasks) {
                // An interrupt meant for the previous task must not reach this one.
                Thread.interrupted();
                mRunningTasks.put((ThreadTask) r, t);
            }
        }

        @Override
        protected void afterExecute(Runnable r, Throwable t) {
            synchronized (mRunningTasks) {
                mRunningTasks.remove(r);
                Thread.interrupted();
            }
        }
    }
}
