/*
 * Converts magazines to deep links and back. A magazine is written as "titleId/guid/name", for
 * example "42/g/Mag", Base64-encoded and appended to a prefix, and decodeMagazine reverses this.
 * The share and app-indexing helpers build these links and hand them, with the Play services
 * client g, to com.google.android.gms.c.c.c.a.
 */
package com.dorvavo.magclonerbase.pm.util;

import android.app.Activity;
import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.common.api.g;
import com.dorvavo.magclonerreader.datamodel.Magazine;

import java.io.UnsupportedEncodingException;

public class DeepLinks {

    private static final String SCHEME_LINK_PREFIX = "magstore://magazine/";
    private static final String APP_LINK_PREFIX = "android-app://com.example.magstore/magazine/";
    private static final String LINK_FORMAT = "%d/%s/%s";
    private static final String WEB_URL_FORMAT = "http://www.magstore.example/viewmagazine.aspx?title=%s&titleid=%d";

    /**
     * Only the magstore scheme prefix is recognised; links built here use the android-app prefix
     * instead.
     */
    public static boolean isDeepLink(String url) {
        return url.startsWith(SCHEME_LINK_PREFIX);
    }

    /**
     * The url must begin with the scheme prefix, because substring drops exactly that many
     * characters; check isDeepLink first.
     */
    public static Magazine parseDeepLink(String url) {
        String link = url.substring(SCHEME_LINK_PREFIX.length());
        return decodeMagazine(link);
    }

    /**
     * Because the text is split on every "/", a name that contains a slash keeps only the part
     * before its first slash, and fields past the third are ignored.
     */
    public static Magazine decodeMagazine(String encode) {
        Magazine magazine = null;
        try {
            byte[] data = Base64.decode(encode, Base64.DEFAULT);
            String text = new String(data, "UTF-8");
            String[] splitString = text.split("/");
            // Bad base-64 (a plain campaign referrer), a non-numeric id or fewer than three fields
            // is caught and yields null.
            magazine = new Magazine(
                    Integer.valueOf(splitString[0]),
                    splitString[1],
                    splitString[2]
            );
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return magazine;
    }

    private static Uri buildAppLink(Magazine magazine) {
        Uri link = null;
        String stringToEncode = String.format(LINK_FORMAT, magazine.getTitleId(), magazine.getTitleGuid(), magazine.getName());
        try {
            // UTF-8 is always supported by Java, so link stays null only in theory. NO_WRAP: the
            // link takes no line breaks.
            String encodedString = Base64.encodeToString(stringToEncode.getBytes("UTF-8"), Base64.NO_WRAP);

            link = Uri.parse(APP_LINK_PREFIX + encodedString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return link;
    }

    private static Uri buildWebUrl(Magazine magazine) {
        // Uri.encode escapes the name, turning a space into %20, before it goes into the title
        // query parameter.
        return Uri.parse(String.format(WEB_URL_FORMAT, Uri.encode(magazine.getName()), magazine.getTitleId()));
    }

    /**
     * The share call gets the app link, the magazine name and the web URL as a fallback, followed
     * by null.
     */
    public static void shareMagazine(g client, Activity activity, Magazine magazine) {
        final Uri deepLink = buildAppLink(magazine);
        final Uri webUrl = buildWebUrl(magazine);
        com.google.android.gms.c.c.c.a(client,
                activity,
                deepLink,
                magazine.getName(),
                webUrl,
                null
        );
    }

    /**
     * Only the app link is passed here, with no name or web URL.
     */
    public static void appIndexMagazine(g client, Activity activity, Magazine magazine) {
        com.google.android.gms.c.c.c.a(
                client,
                activity,
                buildAppLink(magazine)
        );
    }
}
