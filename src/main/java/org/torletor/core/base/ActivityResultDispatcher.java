/*
 * Keeps observers in registration order and passes each intent and request code to every one of
 * them. An observer registered twice is called twice.
 */
package org.torletor.core.base;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

class ActivityResultDispatcher {

    private final List<ActivityResultObserver> observers = new ArrayList<>();

    void registerActivityResultObserver(ActivityResultObserver observer){
        observers.add(observer);
    }

    public void handleActivityResult(Intent data, int requestCode){
        for (ActivityResultObserver observer : observers) {
            observer.onReceiveActivityResult(data,requestCode);
        }
    }
}
