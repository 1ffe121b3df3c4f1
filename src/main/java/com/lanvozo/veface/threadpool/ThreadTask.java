package com.lanvozo.veface.threadpool;

/**
 * Base of every background job. The tag marks the task for ThreadPool.cancelTasksByTag and
 * removeTasksByTag; a task holds one tag and the last setTag wins. Being a plain Runnable, a task
 * can also be run inline or posted to a Handler.
 */
public abstract class ThreadTask implements Runnable {

    private Object mTag = null;

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }
}
