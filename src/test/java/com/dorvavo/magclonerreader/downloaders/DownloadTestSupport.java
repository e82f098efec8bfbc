package com.dorvavo.magclonerreader.downloaders;

import android.content.Context;
import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.v5.GetIssues;
import com.dorvavo.magclonerreader.downloaders.images.ImageLoader;
import com.dorvavo.magclonerreader.network.MagazineApi;
import com.dorvavo.magclonerreader.network.StandIn;


import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import server.MagazineServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The server stand-in (one per test JVM, named by magcloner.server before the APIs are built),
 * Wi-Fi, fresh app-wide downloaders, and waiting for answers that arrive on the main thread.
 */
public class DownloadTestSupport {

    public static final String TITLE_GUID = "5b1c0f3e-8d7a-4e21-9c6b-2f4a7d9e1b30";

    private static MagazineServer server;
    private static int firstRequest;

    public static MagazineServer setUp(Context context) throws Exception {
        // The one server of the test JVM: the APIs read magcloner.server only once.
        server = StandIn.start();
        firstRequest = server.requests().size();
        StandIn.useWifi(context);
        clear(IssueDownloadService.class);
        clear(ImageLoader.class);
        clear(MagazineApi.class);
        return server;
    }

    private static void clear(Class<?> singleton) throws Exception {
        for (Field field : singleton.getDeclaredFields()) {
            if (field.getType() == singleton) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    /** The title's issue with the given id, as the screens get it from the server. */
    public static Issue fetchIssue(Context context, final int issueId) throws Exception {
        final Issue[] found = new Issue[1];
        final Magazine magazine = new Magazine(101, TITLE_GUID, "BCFC Magazine");
        MagazineApi.getInstance(context).fetchIssues(context, magazine, new Response.Listener<GetIssues>() {
            @Override
            public void onResponse(GetIssues response) {
                for (Issue issue : response.getIssuesArray(magazine)) {
                    if (issue.getId() == issueId) found[0] = issue;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** The page numbers of the server's requests for files under the issue's given folder. */
    public static ArrayList<Integer> pagesRequested(Issue issue, String folder) {
        ArrayList<Integer> pages = new ArrayList<>();
        String prefix = "GET /files/" + issue.getId() + "/" + folder + "/";
        for (String request : server.requests().subList(firstRequest, server.requests().size())) {
            if (request.startsWith(prefix)) pages.add(Integer.parseInt(request.substring(prefix.length(), prefix.length() + 4)));
        }
        return pages;
    }

    /** Idles the main looper until the condition holds, for up to 20 seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
