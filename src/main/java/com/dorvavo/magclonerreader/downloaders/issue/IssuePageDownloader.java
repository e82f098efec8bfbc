/*
 * Downloads one page of an issue on its own background thread, then the page's extra media, and
 * reports back. run fetches the page image from the print or custom folder, trying up to five
 * times. If the page has pickers, it then downloads the gallery images gathered from them and
 * hands each picker to the audio, video or HTML step according to its LinkTypeId. After a
 * one-second pause it calls onPageFinished with the page, the outcome of the image download and
 * its thread number. The media steps reuse the AssetDownloader made for the page image and do not
 * change the reported result.
 */
package com.dorvavo.magclonerreader.downloaders.issue;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.datamodel.v5.IssueGalleryImage;
import com.dorvavo.magclonerreader.downloaders.assets.AssetDownloader;
import com.dorvavo.magclonerreader.downloaders.callback.IssueDownloadCallback;
import com.dorvavo.magclonerreader.downloaders.data.PageData;
import com.dorvavo.magclonerreader.downloaders.images.BitmapLoader;
import com.dorvavo.magclonerreader.downloaders.gallery.GalleryImageDownloader;
import com.dorvavo.magclonerbase.support.AppPreferences;
import com.dorvavo.magclonerreader.util.DebugLog;
import com.dorvavo.magclonerreader.util.IssueFiles;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class IssuePageDownloader extends Thread
{
    public static final String LOG_TAG = "IssuePageDownloader";

    /**
     * Counts attempts, not extra retries: each page image and each gallery image is tried at most
     * five times, and the loop stops at the first success.
     */
    private static final int MAX_RETRIES = 5;

    // Params
    private Context context;
    private IssueDownloadCallback callback;
    private PageData pageData;

    /**
     * The slot this thread fills. It is passed back so the callback can start the next queued page
     * in the same slot.
     */
    private int threadNumber;
    /**
     * Set by whichever page download ran. The media steps reuse it and build one only if it is
     * still null.
     */
    private AssetDownloader assetDownloader;


    public IssuePageDownloader(Context context, IssueDownloadCallback callback, PageData data, int threadNumber)
    {
        this.context = context;
        this.callback = callback;
        this.pageData = data;
        // Thread.MIN_PRIORITY is 1, so page threads run at priority 2, below the default of 5.
        this.setPriority(Thread.MIN_PRIORITY + 1);
        this.threadNumber = threadNumber;

        DebugLog.verbose("ImagePageDownloader", "Starting thread: " + threadNumber);
    }

    @Override
    public void run()
    {
        boolean result;

        // Which download runs depends only on whether the page carries a custom issue.
        if (pageData.customIssue == null)
        {
            result = downloadHighResPage();
        }
        else
        {
            result = downloadCustomPage();
        }

        // Pickers are processed even when the page image failed, and they do not affect result.
        if(this.pageData.pickers != null)
        {
            if(this.pageData.pickers.size() > 0)
                processPickers();
        }

        if(this.callback != null)
        {
            try
            {
                // The one-second wait delays the report, and with it the start of the next page in
                // this slot.
                Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
                // Restores the interrupt flag that catching the exception cleared. The report
                // still goes out.
                Thread.currentThread().interrupt();
            }

            DebugLog.verbose("ImagePageDownloader", "Finished thread: " + threadNumber);
            // Runs on this worker thread. result is false only when every image attempt failed.
            this.callback.onPageFinished(this.pageData, result, threadNumber);
        }
    }

    /**
     * Asks for the page from the "/high/" folder, and any answer other than the string "Error"
     * counts as success. After five failures in a row the page is reported as failed.
     */
    private boolean downloadHighResPage()
    {
        boolean result = false;
        assetDownloader = new AssetDownloader(pageData.issue);
        for(int i = 0; i < MAX_RETRIES; i++)
        {
            if(!assetDownloader.download(this.context, pageData.page, "/high/", true).equals("Error"))
            {
                result = true;
                break;
            }
        }
        return result;
    }

    private boolean downloadCustomPage()
    {
        boolean result = false;

        String folder = "/custom/";
        // The retina folder is used only when the issue offers retina pages and the page was built
        // for high resolution. Otherwise the folder stays "/custom/".
        if(pageData.customIssue.getIssue().isCustomRetina())
        {
            if(pageData.highResolution)
            {
                folder = "/custom/retina/";
            }
        }

        assetDownloader = new AssetDownloader(pageData.customIssue);
        for(int i = 0; i < MAX_RETRIES; i++)
        {
            if(!assetDownloader.download(this.context, pageData.page, folder, true).equals("Error"))
            {
                result = true;
                break;
            }
        }
        return result;
    }

    private void processPickers()
    {
        ArrayList<IssueGalleryImage> galleryImages = collectGalleryImages(this.pageData.pickers);
        if (galleryImages != null && galleryImages.size() > 0) {
            DebugLog.verbose("IssuePageDownloader", "Downloading " + galleryImages.size() + " gallery images");
            BitmapLoader bitmapLoader = new BitmapLoader();
            // One BitmapLoader serves every image. Each image gets up to five tries, and after the
            // fifth failure it is skipped while the rest still run.
            for (IssueGalleryImage image : galleryImages) {
                for (int i = 0; i < MAX_RETRIES; i++) {
                    if (GalleryImageDownloader.download(this.context, image, bitmapLoader))
                        break;

                    DebugLog.warnNoop(LOG_TAG, "Failed to download gallery, retrying");

                }
            }
        }

        // Every picker, gallery ones included, then goes through processPicker, which acts only on
        // the types it routes.
        for(Picker p :  this.pageData.pickers)
        {
            processPicker(p);
        }
    }

    /**
     * Walks the pickers depth first, and only pickers with LinkTypeId 512 or 8 contribute, nested
     * ones included. Each image is added before the images of its own nested picker list. For
     * example, a picker with images A and B, where A nests a picker holding C, yields A, C, B.
     */
    private ArrayList<IssueGalleryImage> collectGalleryImages(ArrayList<Picker> pickerList) {
        ArrayList<IssueGalleryImage> images = new ArrayList<>();

        for (Picker picker : pickerList) {

            if (picker.LinkTypeId != 512 && picker.LinkTypeId != 8)
                continue;

            for (IssueGalleryImage image : picker.ListIssueGalleryImageAppData) {
                images.add(image);
                if(image.getListGalleryPickerItems() != null) {
                    images.addAll(collectGalleryImages(image.getListGalleryPickerItems()));
                }

            }
        }
        return images;
    }

    private void processPicker(Picker p)
    {
        try
        {
            // Pauses 100 ms before each picker, so a page with n pickers spends at least n tenths
            // of a second here.
            Thread.sleep(100);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }

        // Pickers with any other LinkTypeId are ignored.
        if(p.LinkTypeId == 256)
        {
            downloadAudio(p);
        }
        else if(p.LinkTypeId == 4 || p.LinkTypeId == 16)
        {
            downloadVideo(p);
        }
        else if (p.LinkTypeId == 0x4000)
        {
            downloadHtml(p);

        }
    }

    private void downloadVideo(Picker picker)
    {

        // A custom-issue page always gets its video, while a print page gets it only when the
        // video preference is on.
        if(pageData.customIssue != null || AppPreferences.isDownloadVideos(this.context) ) {
            try {
                if (assetDownloader == null) {
                    assetDownloader = new AssetDownloader(pageData.issue);
                }
                assetDownloader.downloadVideo(this.context, picker.Hyperlink);
                // The thumbnail is made from the file fetched just above. If that download threw,
                // this step is skipped.
                saveVideoThumbnail(this.pageData.issue, picker.Hyperlink);
            } catch (Exception e) {
                DebugLog.warnNoop(LOG_TAG, "Error downloading video");
            }
        }
    }

    /**
     * Writes a JPEG at quality 70 beside the video, named by adding ".jpg", so a video file
     * clip.mp4 gets clip.mp4.jpg. If no thumbnail can be made, nothing is written.
     */
    private void saveVideoThumbnail(Issue issue, String videoUrl)
    {
        String videoPath = IssueFiles.getIssuePath(context, issue) + "/video/" + IssueFiles.urlToFileName(videoUrl);
        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);

        if(thumbnail != null)
        {
            File saveLoc = new File(videoPath + ".jpg");
            try (FileOutputStream out = new FileOutputStream(saveLoc))
            {
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 70, out);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    private void downloadAudio(Picker picker)
    {
        // For print pages, audio is gated by the same video preference as downloadVideo.
        if(pageData.customIssue != null || AppPreferences.isDownloadVideos(this.context))
        {
            try
            {
                if(assetDownloader == null)
                {
                    assetDownloader = new AssetDownloader(pageData.issue);
                }
                assetDownloader.downloadAudio(this.context, picker.Hyperlink);
            }
            catch (Exception e)
            {
                DebugLog.warnNoop(LOG_TAG, "Error downloading audio");
            }
        }
    }

    /**
     * The archive is saved under the issue's html folder with the name taken from its URL, then
     * unpacked into html/<picker Id>/ so each picker gets its own folder. Any exception on the way
     * is logged and the page carries on.
     */
    private void downloadHtml(Picker picker)
    {
        try
        {
            if(assetDownloader == null)
            {
                assetDownloader = new AssetDownloader(pageData.issue);
            }
            assetDownloader.downloadHtml(this.context, picker.Hyperlink);

            // unzip html
            String zipName = IssueFiles.urlToFileName(picker.Hyperlink);
            String path = IssueFiles.getIssuePath(this.context, this.pageData.issue);
            String destinationPath = path + "/html/" + picker.Id + "/";
            File f = new File(destinationPath);
            // Creates the target folder even when the archive holds no entries.
            f.mkdirs();

            unzip(path + "/html/"+zipName, path + "/html/"+picker.Id + "/");

        }
        catch (Exception e)
        {
            DebugLog.warnNoop(LOG_TAG, "Error downloading audio");
        }
    }

    /**
     * Returns true once every entry has been read without an IOException. If one is thrown, the
     * files written so far stay and false is returned. Paths are joined as strings, so
     * unZipFilePath must end with a separator.
     */
    private boolean unzip(String zipFilePath, String unZipFilePath)
    {
        final int BUFFER = 1024;
        boolean result = false;
        try (InputStream is = new FileInputStream(zipFilePath);
             ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is)))
        {
            ZipEntry ze;
            byte[] buffer = new byte[BUFFER];
            int count;
            // Uses the canonical target with a trailing separator, so a sibling folder such as
            // html/12b does not pass the prefix check for html/12.
            String targetDir = new File(unZipFilePath).getCanonicalPath() + File.separator;

            while ((ze = zis.getNextEntry()) != null)
            {
                // zapis do souboru
                String filename = ze.getName();

                // Need to create directories if not exists, or
                // it will generate an Exception...
                File fmd = new File(unZipFilePath + filename);

                // skip entries that would end up outside the target folder
                if (!fmd.getCanonicalPath().startsWith(targetDir))
                {
                    continue;
                }

                if (ze.isDirectory())
                {
                    fmd.mkdirs();
                    continue;
                }

                // Parent folders are created for file entries whose directory entry is absent or
                // comes later in the archive.
                File parentDir = fmd.getParentFile();
                if (!parentDir.exists())
                {
                    parentDir.mkdirs();
                }


                // Copies the current entry in 1024-byte chunks. read returns -1 at the end of that
                // entry, not at the end of the archive.
                try (FileOutputStream fout = new FileOutputStream(unZipFilePath + filename))
                {
                    // cteni zipu a zapis
                    while ((count = zis.read(buffer)) != -1)
                    {
                        fout.write(buffer, 0, count);
                    }
                }
                zis.closeEntry();
            }

            zis.close();

            result = true;

        }
        catch(IOException e)
        {
            DebugLog.warnNoop(LOG_TAG, "Error unzipping html");
            e.printStackTrace();
        }

        return result;
    }
}
