// Stand-in for Google Play services' Status: whether a call of a stand-in service succeeded,
// and why not when it failed.
package com.google.android.gms.common.api;

public final class Status {
    /** The status of a call that succeeded. */
    public static final Status SUCCESS = new Status(null);

    private final String failure;

    /** The status of a call that failed, for the reason given. */
    public Status(String failure) {
        this.failure = failure;
    }

    public boolean isSuccess() {
        return failure == null;
    }

    /** The reason of a failure, which the app logs. */
    @Override
    public String toString() {
        return isSuccess() ? "success" : failure;
    }
}
