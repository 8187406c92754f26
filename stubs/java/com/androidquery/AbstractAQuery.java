package com.androidquery;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Replacement for android-query's AbstractAQuery (the served 0.25.9 doesn't fit AQuery2), written
 * from AQuery2's calls only: the view it works on, request settings, and self().
 */
public abstract class AbstractAQuery<T extends AbstractAQuery<T>> {
    protected View view;
    protected Object progress;
    protected Object ah;
    protected Activity act;
    protected Context context;
    protected int policy = 0;
    protected String proxyHost;
    protected int proxyPort;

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
        this.policy = policy;
        return self();
    }

    public T proxy(String host, int port) {
        proxyHost = host;
        proxyPort = port;
        return self();
    }

    /**
     * Clears the settings of one request.
     */
    protected void reset() {
        policy = 0;
        progress = null;
    }
}
