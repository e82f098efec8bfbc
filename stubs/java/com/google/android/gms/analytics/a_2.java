package com.google.android.gms.analytics;

/**
 * Stand-in for Google Analytics' ExceptionParser (obfuscated as "a_2"): turns an uncaught
 * exception into the description sent.
 */
public interface a_2 {

    /** getDescription(String threadName, Throwable t) */
    String a(String threadName, Throwable t);
}
