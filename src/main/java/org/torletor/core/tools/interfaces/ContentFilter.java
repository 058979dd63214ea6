package org.torletor.core.tools.interfaces;

/**
 * Decides whether an element is kept: true keeps it.
 */
public interface ContentFilter<T> {
    boolean filter(T element);
}
