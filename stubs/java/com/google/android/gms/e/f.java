package com.google.android.gms.e;

/** Stand-in for the Play services client: wraps an object for a service and unwraps it there. */
public final class f {
    private f() {
    }

    private static final class Wrapper implements e {
        private final Object object;

        Wrapper(Object object) {
            this.object = object;
        }
    }

    public static e a(Object object) {
        return new Wrapper(object);
    }

    public static Object a(e wrapped) {
        return wrapped == null ? null : ((Wrapper) wrapped).object;
    }
}
