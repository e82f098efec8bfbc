package com.google.android.gms.common.api;

/** Stand-in for the Play services client: the result of a submitted request, once delivered. */
public interface PendingResult<R extends Result> {
    /** The delivered result; throws IllegalStateException while none has come. */
    R await();
}
