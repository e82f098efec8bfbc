/*
 * Checks the two links built for a magazine: the app link, whose tail after the fixed prefix must
 * decode back to the same id, guid and name, and the web address, whose query must keep the whole
 * name and the title id. Both builders are reached by name through reflection and called with the
 * shared TITLE.
 */
package com.dorvavo.magclonerbase.pm.util;

import android.net.Uri;

import com.dorvavo.magclonerreader.datamodel.Magazine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The links that the store page of a magazine shares and indexes: the app link and its web address.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinksTest {

    /**
     * The name holds an ampersand, a hash and spaces, so the web test shows that the query value
     * comes back whole.
     */
    private static final Magazine TITLE = new Magazine(211, "3e4f5061-7283-4945-ab6c-7d8e9fa0b211",
            "Food & Drink #1 Weekly Extra");

    /**
     * Finds a static DeepLinks method by its name that takes one Magazine, and calls it with
     * TITLE. A renamed method or a changed signature fails when the test runs, not when it
     * compiles.
     */
    private static Uri build(String builder) {
        return ReflectionHelpers.callStaticMethod(DeepLinks.class, builder, ClassParameter.from(Magazine.class, TITLE));
    }

    @Test
    public void theAppLinkHasNoLineBreaksAndReadsBackAsItsMagazine() {
        String link = build("buildAppLink").toString();
        assertFalse(link.contains("\n"));
        // Strips the fixed scheme, package and path prefix, so decodeMagazine gets only the
        // encoded tail.
        Magazine read = DeepLinks.decodeMagazine(link.substring("android-app://com.example.magstore/magazine/".length()));
        assertEquals(TITLE.getTitleId(), read.getTitleId());
        assertEquals(TITLE.getTitleGuid(), read.getTitleGuid());
        assertEquals(TITLE.getName(), read.getName());
    }

    @Test
    public void theWebAddressCarriesTheWholeNameAndTheTitleId() {
        Uri web = build("buildWebUrl");
        assertEquals(TITLE.getName(), web.getQueryParameter("title"));
        assertEquals("211", web.getQueryParameter("titleid"));
    }
}
