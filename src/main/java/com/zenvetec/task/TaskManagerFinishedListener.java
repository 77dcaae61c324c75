/*
 * Called by TaskManager, while it holds its lock, each time its queue is found empty.
 */
package com.zenvetec.task;

public interface TaskManagerFinishedListener<T extends Task> {
    void taskManagerFinished(TaskManager<T> taskManager);
}
