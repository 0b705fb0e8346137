/*
 * A single process-wide instance owns one worker thread, so tasks passed to addTask run one at a
 * time in the order they were submitted.
 */
package com.cydelin.android.ge.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MsgUploadPool {
	private static MsgUploadPool manager=new MsgUploadPool();
	private ExecutorService service=Executors.newFixedThreadPool(1);

	private MsgUploadPool(){}
	public static MsgUploadPool getInstance(){
		return manager;
	}
	public void addTask(Runnable run){
	    service.submit(run);
	}
}
