/*
 * An immutable pair of task type and listener, with package-private fields read directly by
 * TaskNotifier.
 */
package com.evmerel.cloud.sdk.listener;

/**
 * One task waiting for its status: its type (1 backup, 2 restore) and the listener to tell.
 */
public class TaskEntry {
    final int taskType;
    final OnTaskListener listener;

    public TaskEntry(int taskType, OnTaskListener listener) {
        this.taskType = taskType;
        this.listener = listener;
    }
}
