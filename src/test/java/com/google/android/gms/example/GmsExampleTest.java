/*
 * Runs GmsExample against a fresh FragmentActivity, with the content view's id as its container,
 * and compares the returned log with four expected entries in order.
 */
package com.google.android.gms.example;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GmsExampleTest {
    @Test
    public void runsTheExample() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertEquals(Arrays.asList("quests Status(0) [quest-1, quest-2]", "committed Status(0) save-1",
                "map requested", "map ready"), GmsExample.run(activity, android.R.id.content));
    }
}
