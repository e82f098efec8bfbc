package com.dorvavo.magclonerreader.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.dorvavo.magclonerreader.AppResources;
import com.dorvavo.magclonerreader.data.CustomIssueRepository;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomIssue;
import com.dorvavo.magclonerreader.downloaders.IssueDownloadService;
import com.dorvavo.magclonerreader.downloaders.images.BitmapLoader;
import com.dorvavo.magclonerreader.downloaders.images.ImageLoader;
import com.dorvavo.magclonerreader.reader.ReadMagazine;
import com.dorvavo.magclonerreader.reader.custombuild.CustomDownloadDialog;
import com.dorvavo.magclonerreader.reader.custombuild.ReadMagazineCustom;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows issue covers, from the issue's folder once saved there so an owned issue shows its
 * cover offline, and opens an issue when its cover is tapped.
 */
public class CoverImageLoader {

    private static final String COVER_FILE = "cover.bin";

    public static void openIssue(Context context, Issue issue, IssueDownloadService service, String source) {
        openIssue(context, issue, service, ReadMagazine.NO_PAGE, null, source);
    }

    public static void openIssue(Context context, Issue issue, IssueDownloadService service, int page, String source) {
        openIssue(context, issue, service, page, null, source);
    }

    public static void openIssue(Context context, Issue issue, IssueDownloadService service, View hero, String source) {
        openIssue(context, issue, service, ReadMagazine.NO_PAGE, hero, source);
    }

    /**
     * An issue with pages on the device opens in the reader, which downloads the rest. Otherwise
     * its download starts; an issue that also has a phone edition first asks which one. A cover
     * asks for no page (NO_PAGE): the reader then opens at the last page read when the user
     * chose that, and a download starts from the first page.
     */
    private static void openIssue(final Context context, final Issue issue, final IssueDownloadService service, final int page, View hero, String source) {
        if (IssueFiles.countDownloadedPercent(context, issue) > 0) {
            ReadMagazine.launch(context, issue, page, hero);
            return;
        }
        if (issue.isCustom() && AppUtils.getCustomBuildType(context) != AppUtils.CustomBuildType.NONE) {
            // A phone edition with pages on the device opens in its own reader.
            CustomIssue customIssue = new CustomIssueRepository(context).getCustomIssue(issue);
            if (IssueFiles.countCustomPercent(context, customIssue) > 0) {
                ReadMagazineCustom.launch(context, customIssue, hero);
                return;
            }
            showDownloadChoice(context, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 0, the phone edition, is fetched and downloaded by CustomDownloadDialog.
                    if (which == 0) {
                        context.startActivity(new Intent(context, CustomDownloadDialog.class).putExtra(CustomDownloadDialog.EXTRA_ISSUE, issue));
                    } else if (which == 1) {
                        service.getIssueDownloader().downloadFromPage(issue, false, Math.max(page, 0));
                    }
                }
            });
        } else {
            service.getIssueDownloader().downloadFromPage(issue, false, Math.max(page, 0));
        }
    }

    /**
     * Item 0 is the phone (custom) edition, item 1 the standard one.
     */
    public static void showDownloadChoice(Context context, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setItems(AppResources.array.download_choice, listener)
                .show();
    }

    /**
     * The cover saved in the issue's folder, else the one at its URL.
     */
    public static void loadCover(Context context, Issue issue, ImageLoader imageLoader, ImageView coverView, String source) {
        File cover = new File(IssueFiles.getIssuePath(context, issue) + COVER_FILE);
        if (cover.exists()) {
            coverView.setImageBitmap(new BitmapLoader().loadBitmap(cover, 1));
        } else {
            imageLoader.loadImage(issue.getLowCoverUrl(), coverView);
        }
    }

    /**
     * Keeps the cover as coverView shows it, or the given bitmap, in the issue's folder.
     */
    public static void saveCover(Context context, CustomIssue customIssue, ImageView coverView, Bitmap cover) {
        if (cover == null) {
            Drawable drawable = coverView.getDrawable();
            if (!(drawable instanceof BitmapDrawable)) {
                return;
            }
            cover = ((BitmapDrawable) drawable).getBitmap();
        }
        File file = new File(IssueFiles.getIssuePath(context, customIssue.getIssue()) + COVER_FILE);
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                cover.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            file.delete();
        }
    }
}
