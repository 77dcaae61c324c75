/*
 * Abstract Runnable with a fixed display name. Subclasses implement run, and the name set in the
 * constructor never changes because there is no setter.
 */
package com.zenvetec.task;

/**
 * Unidad de trabajo que un TaskManager ejecuta en su propio Thread.
 * El nombre es el que se muestra mientras la tarea está en curso.
 */
public abstract class Task implements Runnable {
    
    /**
     * Nombre descriptivo de la tarea.
     */
    private String name;
    
    public Task(String name) {
        this.name = name;
    }
    
    /**
     * Obtengo el nombre de la tarea.
     * @return Nombre con el que se creó la tarea.
     */
    public String getName() {
        return name;
    }
    
    /**
     * Trabajo de la tarea, ejecutado en el Thread del manager.
     */
    public abstract void run();
}
