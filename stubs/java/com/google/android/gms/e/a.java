package com.google.android.gms.e;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Stand-in for the Play services client: the fragment lifecycle that a {@link b} forwards to its delegate. */
public interface a {
    /** onInflate. */
    void a(Activity activity, Bundle attributes, Bundle savedInstanceState);

    /** onCreate. */
    void a(Bundle savedInstanceState);

    /** onCreateView. */
    View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /** onStart. */
    void a();

    /** onResume. */
    void b();

    /** onPause. */
    void c();

    /** onStop. */
    void d();

    /** onDestroyView. */
    void e();

    /** onDestroy. */
    void f();

    /** onLowMemory. */
    void g();

    /** onSaveInstanceState. */
    void b(Bundle outState);
}
