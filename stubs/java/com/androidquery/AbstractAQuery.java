package com.androidquery;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Replacement for android-query's AbstractAQuery (the served 0.25.9 doesn't fit AQuery2), written
 * from AQuery2's calls only: the view it works on and self(). policy and proxy are kept by the
 * subclass, which hands them to its loader.
 */
public abstract class AbstractAQuery<T extends AbstractAQuery<T>> {
    protected View view;
    protected Object progress;
    protected Object ah;
    protected Activity act;
    protected Context context;

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    public Context getContext() {
        if (act != null) {
            return act;
        }
        if (view != null) {
            return view.getContext();
        }
        return context;
    }

    public T policy(int policy) {
        return self();
    }

    public T proxy(String host, int port) {
        return self();
    }

    /**
     * Clears the settings of one request.
     */
    protected void reset() {
        progress = null;
    }
}
