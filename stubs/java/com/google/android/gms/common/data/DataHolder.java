package com.google.android.gms.common.data;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Stand-in for the Play services client: the rows a service answered with, and its status code. */
public final class DataHolder {
    private final int statusCode;
    private final List<Object> rows;

    public DataHolder(int statusCode, Object... rows) {
        this.statusCode = statusCode;
        this.rows = Collections.unmodifiableList(Arrays.asList(rows));
    }

    /** An empty holder with the given status code. */
    public static DataHolder b(int statusCode) {
        return new DataHolder(statusCode);
    }

    public int getStatusCode() {
        return statusCode;
    }

    public List<Object> getRows() {
        return rows;
    }
}
