/*
 * Runs submitted Runnables in the background on one worker thread, shared through a single
 * instance created when the class loads, so tasks run one at a time in the order they were
 * submitted.
 */
package com.cydelin.android.yg.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 消息发送线程池
 */
public class MsgUploadPool {

    private static MsgUploadPool manager = new MsgUploadPool();
    private ExecutorService service ;

    private MsgUploadPool(){
        service =  Executors.newFixedThreadPool(1);
    }

    public static MsgUploadPool getInstance(){
        return manager;
    }
    public void addTask(Runnable runnable) {
        service.submit(runnable);
    }
}
