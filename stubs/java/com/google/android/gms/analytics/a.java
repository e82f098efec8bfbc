package com.google.android.gms.analytics;

/**
 * Stand-in for Google Analytics' ExceptionParser (obfuscated as "a"): turns an uncaught
 * exception into the description sent.
 */
public interface a {

    /** getDescription(String threadName, Throwable t) */
    String a(String threadName, Throwable t);
}
