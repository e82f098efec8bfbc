/*
 * Starts the app's local magazine server and runs the chosen home activity under Robolectric
 * against it. The test then waits a fixed five seconds so the server's answers can reach the
 * screen. It draws the decor view into a PNG under target/screens and prints every visible text.
 * The server is stopped even when a step fails, so the port is not left bound.
 */
package com.dorvavo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import server.MagazineServer;

/**
 * Starts the app for a look at it (the host's part, nothing more): the server stand-in runs in
 * this process, the named home activity starts under Robolectric, and once the server's answers
 * are in, the screen is written to target/screens/&lt;Activity&gt;.png and its texts are printed.
 * <pre>mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dactivity=ReadOnlyHomepage</pre>
 * -Dactivity takes ActivityBrandedHome (the default), ActivityPmHome, ReadOnlyHomepage or a full
 * class name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    private static final String[] HOMES = {
            "com.dorvavo.magclonerbase.ui.activities.ActivityBrandedHome",
            "com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmHome",
            "com.dorvavo.magclonerbase.pm.readonly.ReadOnlyHomepage"};

    @Test
    public void start() throws Exception {
        MagazineServer server = MagazineServer.start(0);
        // Set before the activity is built, so app code that reads this property at start-up
        // already sees the local server's URL.
        System.setProperty("magcloner.server", server.getUrl());
        try {
            // Without -Dactivity the branded home is shown.
            Class<? extends Activity> home = homeClass(System.getProperty("activity", "ActivityBrandedHome"));
            Activity activity = Robolectric.buildActivity(home).setup().get();
            // The loop always runs the full five seconds rather than stopping early. It idles the
            // main looper every 20 ms so callbacks posted there by network answers get to run.
            long end = System.currentTimeMillis() + 5000;
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }

            View root = activity.getWindow().getDecorView();
            // The decor view's size after setup: with xhdpi (2x) and 360 by 640 dp, about 720 by
            // 1280 pixels.
            Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(screen));
            File file = new File("target/screens/" + home.getSimpleName() + ".png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen of " + home.getName() + ": " + file.getAbsolutePath());
            printTexts(root);
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> homeClass(String name) throws ClassNotFoundException {
        for (String home : HOMES) {
            if (home.endsWith("." + name)) {
                return (Class<? extends Activity>) Class.forName(home);
            }
        }
        return (Class<? extends Activity>) Class.forName(name);
    }

    /**
     * Walks depth first. isShown is false when the view or any ancestor is not visible, so a whole
     * hidden subtree is skipped.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint instead, so blank inputs still show what they ask
            // for.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
