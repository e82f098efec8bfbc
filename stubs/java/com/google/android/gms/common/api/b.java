package com.google.android.gms.common.api;

import android.os.RemoteException;

/**
 * Stand-in for the Play services client: the base of a request that the client runs against a
 * service, and that delivers its result to the caller as the request's pending result.
 */
@SuppressWarnings("rawtypes")
public abstract class b implements h {
    /** A connected service that requests run against. */
    public interface b_2 {
    }

    private Result result;

    /** Runs this request against the service, which answers through {@link #setResult}. */
    protected abstract void a(b_2 client) throws RemoteException;

    /** Builds the result that carries a failed status. */
    protected abstract Result b(Status status);

    /** The service's answer. */
    public void setResult(Result result) {
        this.result = result;
    }

    /** The service's answer when it has only a status: the request's own result for that status. */
    public void setStatus(Status status) {
        setResult(b(status));
    }

    @Override
    public Result await() {
        if (result == null) {
            throw new IllegalStateException("no result yet");
        }
        return result;
    }

    void run(b_2 client) {
        try {
            a(client);
        } catch (RemoteException e) {
            setResult(b(new Status(g.SERVICE_DIED)));
        }
    }
}
