package com.dorvavo.magclonerreader.reader.text;

import android.content.Context;
import android.graphics.Bitmap;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.downloaders.images.BitmapLoader;
import com.dorvavo.magclonerreader.reader.layout.PageLayout;
import com.dorvavo.magclonerreader.reader.model.ImageSlot;
import com.dorvavo.magclonerreader.util.IssueFiles;

import java.io.File;

/**
 * Decodes the downloaded page image that fills one half of a pager item. In the double-page
 * layout item q shows page 2q-1 on the left and page 2q on the right (the cover alone on the
 * right); in single-page layouts item p shows page p, on the right when p is even and on the left
 * when it is odd.
 */
public class PageUrlProvider {

    private Context context;
    private Issue issue;
    private BitmapLoader loader = new BitmapLoader();

    public PageUrlProvider(Context context, Issue issue) {
        this.context = context;
        this.issue = issue;
    }

    /**
     * Null when the slot holds no page, or its file is not downloaded yet.
     */
    public Bitmap getImage(ImageSlot slot, int pagerPosition) {
        boolean left = slot == ImageSlot.LEFT_LOW || slot == ImageSlot.LEFT_HIGH;
        int page;
        if (PageLayout.getLayoutMode(context) == PageLayout.LayoutMode.LANDSCAPE_DOUBLE_PAGE) {
            page = left ? pagerPosition * 2 - 1 : pagerPosition * 2;
        } else if (left == (pagerPosition % 2 == 1)) {
            page = pagerPosition;
        } else {
            return null;
        }
        if (page < 0 || page >= issue.getNumberOfPages()) {
            return null;
        }
        String folder = slot == ImageSlot.LEFT_LOW || slot == ImageSlot.RIGHT_LOW ? "low/" : "high/";
        File file = new File(IssueFiles.getIssuePath(context, issue) + folder + IssueFiles.pageFileName4(page));
        return file.exists() ? loader.loadBitmap(file, 1) : null;
    }
}
