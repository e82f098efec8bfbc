package com.google.android.gms.common.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play services client: a client bound to one service. Requests run at once while
 * it is connected; enqueued ones wait for {@link #connect()}, executed ones fail while disconnected.
 */
public class g {
    /** Status code of a request executed while the client is not connected. */
    public static final int NOT_CONNECTED = 4;
    /** Status code of a request whose service failed. */
    public static final int SERVICE_DIED = 8;

    private final b.b_2 service;
    private final List<b> queued = new ArrayList<b>();
    private boolean connected;

    public g(b.b_2 service) {
        this.service = service;
    }

    public void connect() {
        connected = true;
        for (b request : queued) {
            request.run(service);
        }
        queued.clear();
    }

    public void disconnect() {
        connected = false;
    }

    /** The bound service, or null while disconnected. */
    public b.b_2 getService() {
        return connected ? service : null;
    }

    /** Enqueues a request: it runs now when connected, else on connect. */
    @SuppressWarnings("unchecked")
    public <R extends Result> h<R> a(b request) {
        if (connected) {
            request.run(service);
        } else {
            queued.add(request);
        }
        return request;
    }

    /** Executes a request now; while disconnected it answers with a failed status. */
    @SuppressWarnings("unchecked")
    public <R extends Result> h<R> b(b request) {
        if (connected) {
            request.run(service);
        } else {
            request.setResult(request.b(new Status(NOT_CONNECTED)));
        }
        return request;
    }

    /** Wraps a listener for registration with the service. */
    public <L> r<L> a(L listener) {
        return new r<L>(listener);
    }
}
