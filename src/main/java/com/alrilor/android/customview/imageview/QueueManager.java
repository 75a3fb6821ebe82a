/*
 * Holds one lazily created, shared blocking queue of AsyncTasks. From Gingerbread on it is a
 * deque: put inserts at the front and take removes from the front, so put tasks come out before
 * earlier ones and add tasks wait at the back. Older versions use a plain FIFO queue. take blocks
 * until a task arrives and returns null if interrupted or failing.
 */
package com.alrilor.android.customview.imageview;

import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;

public class QueueManager {

	private static BlockingQueue<AsyncTask<Void, Void, TaskResult>> queue;
	
	public static void add(AsyncTask<Void, Void, TaskResult> task) {
		getQueue().add(task);
	}
	
	public static void clear() {
		getQueue().clear();
	}

	private static BlockingQueue<AsyncTask<Void, Void, TaskResult>> createQueue() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				return new LinkedBlockingDeque<AsyncTask<Void, Void, TaskResult>>();
			}
		} catch (Error | Exception e) {}
		return new LinkedBlockingQueue<AsyncTask<Void, Void, TaskResult>>();
	}

	/**
	 * Synchronized so that concurrent first calls create only one queue.
	 */
	public static synchronized BlockingQueue<AsyncTask<Void, Void, TaskResult>> getQueue() {
		if (queue == null)
			queue = createQueue();

		return queue;
	}
	
	public static void put(AsyncTask<Void, Void, TaskResult> task) {
		try {
			// The cast relies on createQueue having made a deque under the same version check.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
				((LinkedBlockingDeque<AsyncTask<Void, Void, TaskResult>>) getQueue())
						.putFirst(task);
			else
				getQueue().put(task);
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static AsyncTask<Void, Void, TaskResult> take() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
				return ((LinkedBlockingDeque<AsyncTask<Void, Void, TaskResult>>) getQueue())
						.takeFirst();
			else
				return getQueue().take();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (Error | Exception e) {
			
		}
		
		return null;
	}
}
