/*
 * Runs AreaPickHelper's city list preparation on a background thread. It calls the callback's
 * onPreExecute before the work and its onPostExecute afterwards, unless the task was cancelled, so
 * setCallback must be called before execute.
 */
package io.miao.ydchat.ui.home.components.task;

import android.os.AsyncTask;

import io.miao.ydchat.tools.area.AreaPickHelper;

public class CityLocationPrepareTask extends AsyncTask {
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // The prepared check skips rebuilding the list when an earlier run has already filled it.
        if (!AreaPickHelper.isCityListPrepared()) {
            AreaPickHelper.prepareCityList();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        if (isCancelled()) {
            return;
        }
        callback.onPostExecute();
    }

    public interface Callback {
        void onPreExecute();
        void onPostExecute();
    }
}
