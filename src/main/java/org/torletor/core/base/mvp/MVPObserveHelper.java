/*
 * Keeps a deduplicated list of weakly held observers and dispatches timeout and no-network events
 * to them. Every walk over the list, in add or in notify, first removes entries whose reference
 * was cleared or whose observer is a fragment that is no longer added.
 */
package org.torletor.core.base.mvp;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MVPObserveHelper {
    /**
     * Event codes passed to notify; any other value matches no case in its switch and is ignored.
     */
    public static final int EVENT_ON_TIME_OUT = 4001;
    public static final int EVENT_ON_NO_NETWORK = 4002;

    private List<WeakReference<MVPObserver>> lifecycleObservers = new ArrayList<>();

    /**
     * The duplicate check compares by identity, so each instance is registered at most once.
     */
    public void add(MVPObserver observer) {
        if (has(observer)) {
            return;
        }

        lifecycleObservers.add(new WeakReference<>(observer));
    }

    public void notify(int lifecycleEvent) {
        Iterator<WeakReference<MVPObserver>> iterator = lifecycleObservers.iterator();
        while (iterator.hasNext()) {
            MVPObserver observer = iterator.next().get();
            // Pruning happens during dispatch, so a fragment that has been removed is dropped
            // instead of notified.
            if (removeInvalidateObserver(iterator, observer)) {
                continue;
            }

            switch (lifecycleEvent) {
                case EVENT_ON_TIME_OUT:
                    observer.onTimeout();
                    break;
                case EVENT_ON_NO_NETWORK:
                    observer.onNoNetwork();
                    break;
            }
        }
    }

    private boolean has(MVPObserver observer) {
        Iterator<WeakReference<MVPObserver>> iterator = lifecycleObservers.iterator();
        while (iterator.hasNext()) {
            MVPObserver existObserver = iterator.next().get();
            if (removeInvalidateObserver(iterator, existObserver)) {
                continue;
            }

            if (existObserver == observer) {
                return true;
            }
        }

        return false;
    }

    /**
     * Must receive the iterator that produced observer, because it removes that iterator's current
     * element.
     */
    private boolean removeInvalidateObserver(Iterator<WeakReference<MVPObserver>> iterator, MVPObserver observer) {
        if (null == observer) {
            iterator.remove();
            return true;
        }

        // A fragment that is still referenced but not added counts as invalid.
        if (observer instanceof Fragment) {
            if (!((Fragment) observer).isAdded()) {
                iterator.remove();
                return true;
            }
        }

        return false;
    }

    public void clear() {
        lifecycleObservers.clear();
    }
}
