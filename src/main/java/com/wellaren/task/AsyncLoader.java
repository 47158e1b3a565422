/*
 * Adapts AsyncTask to a no-argument doInBackground. Callers run it with execute() and read the
 * returned Object in onPostExecute.
 */
package com.wellaren.task;

import android.os.AsyncTask;

/**
 * A background task that takes no arguments, so subclasses only say what they load.
 */
public abstract class AsyncLoader extends AsyncTask<Void, Void, Object> {

    protected abstract Object doInBackground();

    /**
     * Final, so a subclass overrides only the no-argument form and this one always forwards to it.
     */
    @Override
    protected final Object doInBackground(Void... params) {
        return doInBackground();
    }
}
