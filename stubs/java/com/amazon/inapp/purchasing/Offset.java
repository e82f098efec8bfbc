package com.amazon.inapp.purchasing;

/**
 * Stand-in for Amazon IAP v1's paging offset of purchase updates.
 */
public class Offset {

    public static final Offset BEGINNING = new Offset();

    private Offset() {
    }
}
