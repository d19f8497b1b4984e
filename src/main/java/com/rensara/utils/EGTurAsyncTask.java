package com.rensara.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EGTurAsyncTask {
	/**
	 * A cached pool makes threads on demand and reuses idle ones, so tasks run in parallel in no
	 * set order.
	 */
	private static final ExecutorService POOL = Executors.newCachedThreadPool();

	public static void runAsyncParallel(Runnable runnable) {
		POOL.execute(runnable);
	}
}
