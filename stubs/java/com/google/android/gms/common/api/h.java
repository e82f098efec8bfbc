package com.google.android.gms.common.api;

/** Stand-in for the Play services client: the pending result under its other name ({@link PendingResult}). */
public interface h<R extends Result> extends PendingResult<R> {
}
