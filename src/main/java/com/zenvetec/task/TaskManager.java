package com.zenvetec.task;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Administra un Thread completo del sistema donde se revisará 
 * la cola de tareas una por una hasta vaciarla.
 * @param <T> Tipo de tarea a administrar.
 */
public class TaskManager<T extends Task> implements Runnable {
    
    /**
     * Cola de tareas a realizar.
     */
    private Queue<T> tasks = new LinkedList<T>();
    
    /**
     * Listeners de la clase.
     */
    private ArrayList<TaskStartedListener<T>> taskStartedListeners = new ArrayList<TaskStartedListener<T>>();
    private ArrayList<TaskFinishedListener<T>> taskFinishedListeners = new ArrayList<TaskFinishedListener<T>>();
    private ArrayList<TaskManagerFinishedListener<T>> taskManagerFinishedListener = new ArrayList<TaskManagerFinishedListener<T>>();
    
    /**
     * Bandera para terminar mi Thread cuando se termine el trabajo, siempre me
     * mataré yo mismo.
     */
    private boolean disposeWhenFinished = false;
    
    /**
     * The worker thread starts at once, so listeners added later may miss the first empty-queue
     * notice.
     */
    public TaskManager() {
        new Thread(this).start(); // Hago mi propio thread.
    }
    
    
    /**
     * Método principal siempre en un Thread continuamente procesando y autoadministrándose.
     */
    public void run() {
        // The task stays at the head of the queue while it runs, so getNumberOfTasks counts it
        // until it finishes.
        while (true) {
            T task = null;
            // Necesario pedir un bloqueo al objeto propio (para ser el dueño 
            // y poder invocar a wait()).
            synchronized (this) {
                task = tasks.peek();
                // Fires on every pass that finds the queue empty, including a wake-up with no new
                // task, so listeners may be told more than once.
                if (task == null) {
                    // Notifico a los listeners que termine mi trabajo.
                    for (TaskManagerFinishedListener<T> listener : taskManagerFinishedListener) {
                        listener.taskManagerFinished(this);
                    }
                    
                    // Decido terminar mi Thread (método para autodestruirme).
                    if (disposeWhenFinished) {
                        return;
                    }
                    
                    // Si no hay mas tareas que procesar me espero hasta que
                    // haya algo que hacer.
                    try {
                        // Woken by addTask or setDisposeOnFinished. The loop then checks the queue
                        // again, so a wake-up with nothing to do just waits again.
                        wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
            }
            // Listeners and the task run outside the lock, so addTask is not blocked while a task
            // runs.
            for (TaskStartedListener<T> listener : copyOf(taskStartedListeners)) {
                listener.taskStarted(this, task);
            }
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            Task polledTask;
            synchronized (this) {
                // Only this thread removes tasks, so the head is still the task that just ran.
                polledTask = tasks.poll();
            }
            assert(task == polledTask): "Invalid Task processed.";
            
            for (TaskFinishedListener<T> listener : copyOf(taskFinishedListeners)) {
                listener.taskFinished(this, task);
            }
        }
    }
    
    /**
     * Añado una nueva tarea a la cola de mi manager.
     * @param task Tarea a procesar.
     */
    public synchronized void addTask(T task) {
        tasks.add(task);
        // Nos aseguramos que si mi Thread se había quedando en medio de la espera, se despierte.
        notify();
    }
    
    /**
     * Añado TaskListeners a mi colección de listeners.
     * @param listener Nuevo TaskListener que será Notificado.
     */
    public synchronized void addTaskStartedListener(TaskStartedListener<T> listener) {
        taskStartedListeners.add(listener);
    }
    
    /**
     * Añado TaskListeners a mi colección de listeners.
     * @param listener Nuevo TaskListener que será Notificado.
     */
    public synchronized void addTaskFinishedListener(TaskFinishedListener<T> listener) {
        taskFinishedListeners.add(listener);
    }
    
    /**
     * Añado TaskManagerFinishedListeners a mi colección de listeners.
     * @param listener Nuevo TaskListener que será Notificado.
     */
    public synchronized void addTaskManagerCompletedTasksListener(TaskManagerFinishedListener<T> listener) {
        taskManagerFinishedListener.add(listener);
    }
    
    /**
     * Obtengo el número de tareas pendientes que tengo por realizar.
     * @return Número de tareas en mi cola de administrador.
     */
    public int getNumberOfTasks() {
        return tasks.size();
    }
    
    /**
     * ¿Deberá de finalizar mi Thread cuando se hayan terminado mis tareas?
     * @param disposeOnFinished Verdadero para morir cuando hayan terminado mis tareas, falso de otra forma.
     */
    public synchronized void setDisposeOnFinished(boolean disposeOnFinished) {
        this.disposeWhenFinished = disposeOnFinished;
        // Wakes the idle thread so it can exit at once if the queue is already empty.
        notify();
    }
    
    private synchronized <L> ArrayList<L> copyOf(ArrayList<L> list) {
        return new ArrayList<L>(list);
    }

}
