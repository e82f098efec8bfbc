/*
 * Checks that AnalyticsRequestQueue keeps an event whose send failed for the next flush, and that
 * an event queued while a flush is sending goes out at the next flush without the sent one going
 * again. setUp swaps the JVM's default ProxySelector for one that records the flush thread calling
 * it, can block that thread on the go latch while hold is set, and returns the current route;
 * tearDown releases the latch and restores the saved selector. Tests queue events told apart by
 * title id, call flush, wait with awaitFlush, and count matching requests in the server's log with
 * sent.
 */
package com.dorvavo.magclonerreader.analytics;

import com.dorvavo.magclonerreader.network.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.MagazineServer;

import static org.junit.Assert.assertEquals;

/**
 * Events sent to the server stand-in. The JVM's proxy selector stands for the device's network:
 * it notes the flush thread that asks it for a route, and can hold that thread or send it nowhere.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsRequestQueueTest {

    private MagazineServer server;
    private ProxySelector network;
    private final AnalyticsRequestQueue queue = new AnalyticsRequestQueue();

    /**
     * volatile because the flush thread writes it and the test thread reads it.
     */
    private volatile Thread flushThread;
    private volatile boolean hold;
    private volatile Proxy route = Proxy.NO_PROXY;
    /**
     * One-shot latch: once counted down, any later await returns at once.
     */
    private final CountDownLatch go = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        network = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Only a thread whose class name ends in FlushThread is noted or held; other
                // lookups just get the route.
                if (Thread.currentThread().getClass().getName().endsWith("FlushThread")) {
                    flushThread = Thread.currentThread();
                    if (hold) {
                        try {
                            // Waits at most 20 seconds, so a held flush thread cannot block
                            // forever.
                            go.await(20, TimeUnit.SECONDS);
                        } catch (InterruptedException e) {
                            // Restores the interrupt flag that catching the exception cleared.
                            Thread.currentThread().interrupt();
                        }
                    }
                }
                return Collections.singletonList(route);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    @After
    public void tearDown() {
        // Releases any held flush thread first, then puts back the default selector.
        go.countDown();
        ProxySelector.setDefault(network);
    }

    private void queue(int titleId) {
        // Only the title id varies between events, so it identifies each one in the server log.
        queue.queueRequest(AnalyticsRequestQueue.AnalyticsEvent.appopened, titleId, 0, 0, 0, 0, "user", "now",
                "portrait", 1, "android", false, "device", 35, "1.0");
    }

    /** Waits up to 5 seconds for a flush thread to ask for a route, then for up to 20 for it to end. */
    private void awaitFlush() throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (flushThread == null && System.currentTimeMillis() < end) Thread.sleep(5);
        if (flushThread != null) flushThread.join(20000);
        // Reset so the next call waits for a new flush thread and not the finished one.
        flushThread = null;
    }

    /** Times the server got the event of the title. */
    private int sent(int titleId) {
        int count = 0;
        for (String request : server.requests()) {
            // The trailing & keeps ids apart, e.g. a request for title 91010 is not counted for
            // 9101.
            if (request.startsWith("GET /request.aspx?Title=appopened&titleid=" + titleId + "&")) count++;
        }
        return count;
    }

    @Test
    public void anEventThatFailsToGoIsSentAtTheNextFlush() throws Exception {
        // no network: nothing listens on the proxy's port
        ServerSocket closed = new ServerSocket(0);
        // Port 0 gets a free port; closing the socket leaves nothing listening there, so the proxy
        // connection is refused.
        route = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closed.getLocalPort()));
        closed.close();
        queue(9101);
        queue.flush();
        awaitFlush();
        // The send failed; with the direct route the next flush must send the kept event exactly
        // once.
        assertEquals(0, sent(9101));

        route = Proxy.NO_PROXY;
        queue.flush();
        awaitFlush();
        assertEquals(1, sent(9101));
    }

    @Test
    public void anEventQueuedWhileAFlushSendsGoesAtTheNextFlushAndTheSentOneGoesOnce() throws Exception {
        // hold makes the flush thread block in the route lookup, before its request can connect.
        hold = true;
        queue(9201);
        queue.flush();
        long end = System.currentTimeMillis() + 5000;
        while (flushThread == null && System.currentTimeMillis() < end) Thread.sleep(5);
        // 9202 is queued while the flush carrying 9201 is held.
        queue(9202);
        hold = false;
        go.countDown();
        awaitFlush();
        // The held flush sends only the event it had taken, 9201.
        assertEquals(1, sent(9201));

        queue.flush();
        awaitFlush();
        assertEquals(1, sent(9202));
        // The second flush sends 9202, and 9201 is still counted once, so it was not sent again.
        assertEquals(1, sent(9201));
    }
}
