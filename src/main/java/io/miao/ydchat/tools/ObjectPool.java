package io.miao.ydchat.tools;

import java.util.ArrayDeque;

/**
 * Keeps recycled objects for reuse; subclasses say how a new one is made. Main thread only.
 */
public abstract class ObjectPool<T> {

    private final ArrayDeque<T> free = new ArrayDeque<>();

    /**
     * Makes a new object when the pool is empty.
     */
    public abstract T produce();

    /**
     * A recycled object if there is one, otherwise a new one.
     */
    public T obtain() {
        T object = free.poll();
        return object != null ? object : produce();
    }

    /**
     * Gives an object back; null and objects already in the pool are ignored.
     */
    public void recycle(T object) {
        if (object == null) return;
        for (T pooled : free) {
            if (pooled == object) return;
        }
        free.push(object);
    }
}
