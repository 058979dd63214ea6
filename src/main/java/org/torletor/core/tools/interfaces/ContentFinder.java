package org.torletor.core.tools.interfaces;

/**
 * Matches an item against a search target.
 *
 * @param <T> item type
 * @param <C> type of the searched-for value
 */
public interface ContentFinder<T, C> {
    boolean find(T item, C target);
}
