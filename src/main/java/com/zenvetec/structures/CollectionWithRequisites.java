package com.zenvetec.structures;

import java.util.Collection;
import java.util.Iterator;

/**
 * Colección que contiene algunos requisitos para ser agregados.
 * @param <T> Tipo de la clase de esta colección
 */
public abstract class CollectionWithRequisites<T> implements Collection<T> {

    /**
     * Mi colección interna donde guardaré realmente todos los valores.
     */
    private Collection<T> internalCollection;
    
    /**
     * Constructor de mi colección, recibe su colección interna.
     * @param internalCollection Colección donde guardará los valores esta colección
     */
    public CollectionWithRequisites(Collection<T> internalCollection) {
        // Values are stored only here; this class adds the satisfy check on add and addAll.
        this.internalCollection = internalCollection;
    }    
    
    /**
     * Devuelve verdadero si se cumple con los requisitos del elemento a agregar.
     * @param elemento Nuevo elemnto que se requiere agregar
     * @return Verdadero si el elemento puede ser agregado y falso en caso contrario.
     */
    public abstract boolean satisfy(T elemento);
    
    /**
     * An element that fails satisfy is silently skipped with false rather than an exception.
     */
    @Override
    public boolean add(T elemento) {
        if (satisfy(elemento)) {
            return internalCollection.add(elemento);            
        }
        
        return false; // El elemento no se agrego ya que no satisface los requisitos.
    }

    /**
     * All or nothing: if any element fails satisfy, none of them are added and the result is
     * false.
     */
    @Override
    public boolean addAll(Collection<? extends T> tCollection) {
        for (T t : tCollection) {
            if (!satisfy(t)) {
                return false;
            }
        }
        return internalCollection.addAll(tCollection);
    }

    @Override
    public <T> T[] toArray(T[] a) {
        return internalCollection.toArray(a);
    }

    @Override
    public Object[] toArray() {
        return internalCollection.toArray();
    }

    @Override
    public int size() {
        return internalCollection.size();
    }

    @Override
    public boolean isEmpty() {
        return internalCollection.isEmpty();
    }

    @Override
    public boolean contains(Object object) {
        return internalCollection.contains(object);
    }

    /**
     * Removing through the iterator, or through remove, removeAll and retainAll, goes straight to
     * the inner collection; satisfy only guards additions.
     */
    @Override
    public Iterator<T> iterator() {
        return internalCollection.iterator();
    }

    @Override
    public boolean remove(Object object) {
        return internalCollection.remove(object);
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        return internalCollection.containsAll(collection);
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        return internalCollection.removeAll(collection);
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        return internalCollection.retainAll(collection);
    }

    @Override
    public void clear() {
        internalCollection.clear();
    }
}
