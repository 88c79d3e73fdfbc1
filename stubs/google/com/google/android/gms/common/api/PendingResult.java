// Stand-in for Google Play services' PendingResult: the answer to a call of a stand-in service.
// The work runs once, when the answer is first asked for: on the calling thread for await(), on
// the main looper for setResultCallback() (which then calls back there).
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class PendingResult<R extends Result> {
    private final Callable<R> work;
    private R result;

    /** Made by the stand-in services; work computes the result (failures as a Status in it). */
    public PendingResult(Callable<R> work) {
        this.work = work;
    }

    /**
     * Each call gets the kept result; the real result is consumed only once.
     */
    private synchronized R result() {
        if (result == null) {
            try {
                result = work.call();
            } catch (Exception e) {
                throw new IllegalStateException("stand-in service call failed", e);
            }
        }
        return result;
    }

    /** The stand-in answers without waiting on anything remote, so the timeout is never reached. */
    public R await(long time, TimeUnit unit) {
        return result();
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result());
            }
        });
    }
}
