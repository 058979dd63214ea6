/*
 * Lets a view accept MVPObserver listeners for its network events.
 */
package org.torletor.core.base.mvp;

public interface MVPObservable {
    void registerObserver(MVPObserver observer);
}
