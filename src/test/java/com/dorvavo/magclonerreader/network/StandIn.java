package com.dorvavo.magclonerreader.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.MagazineServer;

import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * The server stand-in, started once per test run on the port that magcloner.server names (the build
 * sets it for every test JVM): the API classes read that setting once, when they are loaded, so
 * every test class talks to the same server.
 */
public final class StandIn {

    private static MagazineServer server;

    public static synchronized MagazineServer start() throws IOException {
        if (server == null) {
            String url = System.getProperty("magcloner.server");
            server = MagazineServer.start(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
        }
        return server;
    }

    /** Puts the device on Wi-Fi, which issue downloads wait for. */
    public static void useWifi(Context context) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
    }

    /**
     * Listener and error listener of one call. Volley answers on the main looper, which
     * Robolectric keeps paused, so get() runs it until the answer is in.
     */
    public static class Answer<T> implements Response.Listener<T>, Response.ErrorListener {
        private volatile T response;
        private volatile VolleyError error;
        private volatile boolean done;

        @Override
        public void onResponse(T response) {
            this.response = response;
            done = true;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            this.error = error;
            done = true;
        }

        public T get() {
            waitDone();
            if (error != null) throw new AssertionError("request failed", error);
            return response;
        }

        public VolleyError error() {
            waitDone();
            return error;
        }

        private void waitDone() {
            long end = System.currentTimeMillis() + 20000;
            while (!done && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            if (!done) throw new AssertionError("no answer");
        }
    }
}
