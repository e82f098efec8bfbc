package com.google.android.gms.e;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play services client: forwards a fragment's lifecycle to a delegate that is
 * created later. The first lifecycle steps ask the subclass for the delegate through
 * {@link #a(g)}; until it arrives they wait, and then run in order.
 */
public abstract class b<T extends a> {
    private T delegate;
    private final List<Runnable> waiting = new ArrayList<Runnable>();

    /** The delegate, or null while it does not exist. */
    public T a() {
        return delegate;
    }

    /** Asks the subclass to create the delegate and hand it to the listener. */
    protected abstract void a(g<T> listener);

    private void run(Runnable step) {
        if (delegate != null) {
            step.run();
            return;
        }
        waiting.add(step);
        request();
    }

    private void request() {
        a(new g<T>() {
            @Override
            public void a(T created) {
                delegate = created;
                List<Runnable> steps = new ArrayList<Runnable>(waiting);
                waiting.clear();
                for (Runnable waitingStep : steps) {
                    waitingStep.run();
                }
            }
        });
    }

    public void a(final Activity activity, final Bundle attributes, final Bundle savedInstanceState) {
        run(new Runnable() {
            @Override
            public void run() {
                delegate.a(activity, attributes, savedInstanceState);
            }
        });
    }

    public void a(final Bundle savedInstanceState) {
        run(new Runnable() {
            @Override
            public void run() {
                delegate.a(savedInstanceState);
            }
        });
    }

    /** The delegate's view, or an empty frame while there is no delegate. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (delegate == null) {
            request();
        }
        if (delegate == null) {
            return new FrameLayout(inflater.getContext());
        }
        return delegate.a(inflater, container, savedInstanceState);
    }

    public void b() {
        if (delegate != null) {
            delegate.a();
        }
    }

    public void c() {
        if (delegate != null) {
            delegate.b();
        }
    }

    public void d() {
        if (delegate != null) {
            delegate.c();
        }
    }

    public void e() {
        if (delegate != null) {
            delegate.d();
        }
    }

    public void f() {
        if (delegate != null) {
            delegate.e();
        }
    }

    public void g() {
        if (delegate != null) {
            delegate.f();
        }
    }

    public void h() {
        if (delegate != null) {
            delegate.g();
        }
    }

    public void b(Bundle outState) {
        if (delegate != null) {
            delegate.b(outState);
        }
    }
}
