/*
 * Called on TaskManager's worker thread just before each queued task runs.
 */
package com.zenvetec.task;

public interface TaskStartedListener<T extends Task> {
    void taskStarted(TaskManager<T> taskManager, T task);
}
