/*
 * Keeps a list of pending TaskEntry objects and fans status calls out to them. Every public method
 * is synchronized on the notifier, so adding and notifying never interleave. Start and progress
 * leave the list unchanged; success or failure first removes every entry of that type, so each
 * listener hears at most one ending.
 */
package com.evmerel.cloud.sdk.listener;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes task status to the listeners of that task type; a task that succeeded or failed is dropped.
 */
public class TaskNotifier {
    private final List<TaskEntry> mTasks = new ArrayList<>();

    public synchronized void addTask(TaskEntry entry) {
        mTasks.add(entry);
    }

    public synchronized void notifyStart(int taskType) {
        for (TaskEntry entry : mTasks) {
            if (entry.taskType == taskType) {
                entry.listener.onStart();
            }
        }
    }

    /**
     * Progress carries no task type, so every pending listener hears it, whatever its type.
     */
    public synchronized void notifyProgress(int totalCount, int finishCount) {
        for (TaskEntry entry : mTasks) {
            entry.listener.onProgress(totalCount, finishCount);
        }
    }

    public synchronized void notifySuccess(int taskType) {
        for (TaskEntry entry : removeTasks(taskType)) {
            entry.listener.onSuccess();
        }
    }

    public synchronized void notifyFailure(int taskType, int errorCode, String msg) {
        for (TaskEntry entry : removeTasks(taskType)) {
            entry.listener.onFailure(errorCode);
        }
    }

    /**
     * Collects the matches first and removes them afterwards, because removing while iterating the
     * list would throw ConcurrentModificationException.
     */
    private List<TaskEntry> removeTasks(int taskType) {
        List<TaskEntry> done = new ArrayList<>();
        for (TaskEntry entry : mTasks) {
            if (entry.taskType == taskType) {
                done.add(entry);
            }
        }
        mTasks.removeAll(done);
        return done;
    }
}
