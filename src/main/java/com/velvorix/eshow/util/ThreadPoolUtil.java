/*
 * Holds one process-wide cached thread pool: shareUtil creates it lazily, addTask runs work on it,
 * and destroy stops it and clears the holder so the next shareUtil builds a new pool.
 */
package com.velvorix.eshow.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtil {
	
	private static ThreadPoolUtil poolUtil;
	private ExecutorService pool;

	public static ThreadPoolUtil shareUtil(){
		if (poolUtil==null) {
			poolUtil=new ThreadPoolUtil();
		}
		return poolUtil;
	}
	
	private ThreadPoolUtil() {
		pool=Executors.newCachedThreadPool();
	}
	
	public void addTask(Runnable run){
		if (pool!=null) {
			pool.execute(run);
		}
	}
	
	public void destroy(){
		if (pool!=null) {
			pool.shutdownNow();
			pool=null;
		}
		poolUtil=null;
	}

}
