/*
 * Loads the cover of issue 1011 into a new ImageView through CoverImageLoader with the shared
 * ImageLoader, and waits until the view holds a drawable.
 */
package com.dorvavo.magclonerreader.util;

import android.app.Application;
import android.widget.ImageView;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.downloaders.DownloadTestSupport;
import com.dorvavo.magclonerreader.downloaders.images.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CoverImageLoaderTest {

    @Test
    public void coverLoadsIntoTheImageView() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        DownloadTestSupport.setUp(context);
        Issue issue = DownloadTestSupport.fetchIssue(context, 1011);
        final ImageView cover = new ImageView(context);

        CoverImageLoader.loadCover(context, issue, ImageLoader.getInstance(context), cover, "test");

        // This poll is the test's only check.
        DownloadTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return cover.getDrawable() != null;
            }
        });
    }
}
