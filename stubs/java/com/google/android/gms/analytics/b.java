package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics' ExceptionReporter (obfuscated as "b"): sends an exception hit for
 * an uncaught exception through the tracker, then hands the exception to the previous handler.
 */
public class b implements Thread.UncaughtExceptionHandler {

    private final h tracker;
    private final Thread.UncaughtExceptionHandler previous;
    private a parser;

    public b(h tracker, Thread.UncaughtExceptionHandler previous, Context context) {
        this.tracker = tracker;
        this.previous = previous;
    }

    /** setExceptionParser(ExceptionParser) */
    public void a(a parser) {
        this.parser = parser;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable t) {
        Map<String, String> hit = new HashMap<>();
        hit.put("&t", "exception");
        hit.put("&exd", parser != null ? parser.a(thread.getName(), t) : t.toString());
        hit.put("&exf", "1");
        tracker.a(hit);
        if (previous != null) {
            previous.uncaughtException(thread, t);
        }
    }
}
