package org.torletor.core.base.utils;

/**
 * A piece of work without input and result (Java SAM, so Kotlin lambdas convert to it).
 */
public interface Block {
    void perform();
}
