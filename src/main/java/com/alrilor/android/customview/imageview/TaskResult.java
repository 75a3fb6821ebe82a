package com.alrilor.android.customview.imageview;

/**
 * Result type of the AsyncTasks queued in QueueManager.
 */
public class TaskResult {
}
