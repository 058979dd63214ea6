package org.torletor.core.tools.interfaces;

/**
 * Converts a source value of type S into a value of type T.
 */
public interface ContentConverter<T, S> {
    T convert(S source);
}
