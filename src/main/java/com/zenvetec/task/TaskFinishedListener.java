/*
 * Called on TaskManager's worker thread after each task runs and leaves the queue.
 */
package com.zenvetec.task;

public interface TaskFinishedListener<T extends Task> {
    void taskFinished(TaskManager<T> manager, T task);
}
