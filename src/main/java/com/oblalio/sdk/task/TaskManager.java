/*
 * Lazily created singleton that holds two executors for the whole process: a cached pool that adds
 * threads for parallel work, and a single-thread executor for tasks that must not overlap.
 */
package com.oblalio.sdk.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 进程内共用的线程池
 */
public class TaskManager {

	private static TaskManager instance;

	private final ExecutorService workThreadPool = Executors.newCachedThreadPool();
	/** 按提交顺序逐个执行 */
	private final ExecutorService singleThreadPool = Executors.newSingleThreadExecutor();

	private TaskManager() {}

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized TaskManager getInstance() {
		if (instance == null) {
			instance = new TaskManager();
		}
		return instance;
	}

	public ExecutorService getworkThreadPool() {
		return workThreadPool;
	}

	public ExecutorService getSingleThreadPool() {
		return singleThreadPool;
	}
}
