/*
 * Lazily creates one shared wrapper around a single-thread executor, so tasks submitted through it
 * run one at a time in submission order.
 */
package com.velvorix.eshow.util.uploadvideo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SingleThread {

    private static SingleThread singleThread;

    private ExecutorService singleThreadExecutor;

    public SingleThread(){
        singleThreadExecutor = Executors.newSingleThreadExecutor();
    }

    public static SingleThread getInsanThread() {
        if (singleThread == null) {
            singleThread = new SingleThread();
        }
        return singleThread;
    }

    public ExecutorService getSingleThreadExecutor() {
        return singleThreadExecutor;
    }

    /**
     * After shutdown this executor rejects new tasks, yet getInsanThread keeps returning the same
     * instance.
     */
    public void shotDown(){
        singleThreadExecutor.shutdown();
    }
}
