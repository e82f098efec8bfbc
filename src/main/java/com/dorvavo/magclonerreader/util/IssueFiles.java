/*
 * Maps issues to folders under DownloadStorage's storage directory, then measures, finds or
 * removes the files downloaded into them. getIssuePath builds each issue's folder from its title
 * GUID and issue ID, and on the way it moves any folder left under the older name-based layout to
 * that path. Every public method that touches an issue folder goes through getIssuePath. Progress
 * is counted from the files in the high and custom subfolders. Deletion resets the reading
 * position and removes gallery images found through the issue's hyperlinks before removing the
 * folder. The name helpers turn URLs and page numbers into .bin file names.
 */
package com.dorvavo.magclonerreader.util;

import android.content.Context;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomIssue;
import com.dorvavo.magclonerreader.datamodel.v5.GetIssueHyperlinks;
import com.dorvavo.magclonerreader.datamodel.v5.IssueGalleryImage;
import com.dorvavo.magclonerreader.downloaders.gallery.GalleryImageDownloader;
import com.dorvavo.magclonerreader.downloaders.storage.DownloadStorage;
import com.dorvavo.magclonerreader.network.MagazineApi;

import java.io.File;

public class IssueFiles {

    public static int countDownloadedPercent(Context context, Issue issue) {
        int percent = 0;
        try {
            if (context != null) {
                String issuePath = getIssuePath(context, issue);
                File rootDir = new File(issuePath);
                if (rootDir.exists()) {
                    File cacheDir = new File(rootDir + "/high/");
                    if (cacheDir.exists()) {
                        String[] fileList = cacheDir.list();
                        // Each entry in high counts as one page: 10 files in a 40-page issue give
                        // 10 × 2.5 = 25 percent. Any exception leaves the result at 0.
                        float percentOfPages = (100 / (float) issue.getNumberOfPages());
                        percent = (int) (long) (fileList.length * percentOfPages);
                    }
                }
            }
        } catch (Exception e) {
        }
        return percent;
    }

    public static int countDownloadedPages(Context context, Issue issue) {
        int downloaded = 0;
        try {
            if (context != null) {
                String issuePath = getIssuePath(context, issue);
                File rootDir = new File(issuePath);
                if (rootDir.exists()) {
                    File cacheDir = new File(rootDir + "/high/");
                    if (cacheDir.exists()) {
                        // Counts every entry in high, files and subfolders alike. A missing folder
                        // or any exception gives 0.
                        String[] fileList = cacheDir.list();

                        downloaded = fileList.length;
                    }
                }
            }
        } catch (Exception e) {
        }
        return downloaded;
    }

    public static boolean hasVideoFile(Context context, Issue issue, String videoUrl) {
        String path = getIssuePath(context, issue) + "/video/" + IssueFiles.urlToFileName(videoUrl);

        File f = new File(path);
        return f.exists();
    }

    public static boolean deleteIssue(Context context, Issue issue) {
        // The reading position is reset before the files go. Custom issues keep a second position,
        // which the call with the true flag clears.
        PrefsStore.setLastPageRead(context, issue, 0, false);
        if (issue.isCustom()) {
            PrefsStore.setLastPageRead(context, issue, 0, true);
        }

        MagazineApi api = MagazineApi.getInstance(context);

        // Both hyperlink sets are read before clearIssueHyperlinks runs below, because the gallery
        // images to delete are found through them.
        GetIssueHyperlinks custHl = api.getIssueHyperlinksSync(context, issue, true);
        GetIssueHyperlinks hl = api.getIssueHyperlinksSync(context, issue, false);

        if (custHl != null) {
            deleteGalleryImages(context, custHl);
        }
        if (hl != null) {
            deleteGalleryImages(context, hl);
        }

        api.clearIssueHyperlinks(context, issue, true);
        api.clearIssueHyperlinks(context, issue, false);

        File issueDir = new File(getIssuePath(context, issue));

        return deleteDirectory(issueDir);
    }

    private static boolean deleteDirectory(File path) {
        if (path != null) {
            // A missing path counts as success, and any existing folder returns true even when a
            // kept file stops it from being removed. A plain file or a null path returns false.
            if (!path.exists()) {
                return true;
            } else if (path.isDirectory()) {
                for (File child : path.listFiles()) {
                    if (child.isDirectory()) {
                        deleteDirectory(child);
                    } else {
                        //don't delete the magazine.bin
                        if (!child.toString().contains("magazine.bin"))
                            child.delete();
                    }
                }
                path.delete(); // the result of deleting the folder itself is not checked
                return true;
            }
        }
        return false;
    }

    public static long getCacheSizeMb(Context context) {
        File cacheDir = DownloadStorage.getCacheDir(context);
        // Integer division truncates: 5.9 MB of files reports 5, and anything under 1 MB reports
        // 0.
        return directorySize(cacheDir) / (1024 * 1024);
    }

    /**
     * Adds up file lengths recursively through subfolders. A path that does not exist counts as 0.
     */
    private static long directorySize(File file) {
        if (!file.exists()) {
            return 0L;
        }
        long size = 0;
        File[] fileList = file.listFiles();
        for (File f : fileList) {
            if (f.isDirectory()) {
                size += directorySize(f);
            } else {
                size = size + f.length();
            }
        }
        return size;
    }

    public static String getIssuePath(Context context, Issue issue) {
        String issuePath = "";
        try {
            String externalStoragePath = DownloadStorage.getStorageDir(context).getPath();

            // On success the path ends with a slash, as in <storage>/<titleGuid>/<issueId>/. On
            // any failure the empty string is returned.
            issuePath = externalStoragePath + '/' + issue.getTitleGuid() + '/' + issue.getId() + '/';

            //test for legacy rename and do it
            try {
                // Whenever a folder exists at the old name-based path, it is renamed to the
                // ID-based one, so this getter also moves data. The result of the rename is not
                // checked.
                String legacyPath = IssueFiles.getLegacyIssuePath(context, issue);

                File legacyIssueFile = new File(legacyPath);
                if (legacyIssueFile.exists()) {
                    legacyIssueFile.renameTo(new File(issuePath));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return issuePath;
    }

    //older layout used the issue name without colons instead of the issue id
    private static String getLegacyIssuePath(Context context, Issue issue) {
        String legacyIssuePath = "";
        try {
            String externalStoragePath = DownloadStorage.getStorageDir(context).getPath();
            // The old layout keys the folder by issue name, so "Issue 3: May" is looked for as
            // "Issue 3 May".
            legacyIssuePath = externalStoragePath + '/' + issue.getTitleGuid() + '/' + sanitizeName(issue.getName()) + '/';

        } catch (Exception ignored) {

        }
        return legacyIssuePath;
    }

    private static String sanitizeName(String issueName) {
        return issueName.replace(":", "");
    }

    public static int countCustomPercent(Context context, CustomIssue customIssue) {
        int percent = 0;
        try {
            if (context != null && customIssue != null) {
                int numPages = customIssue.getNumDownloadPages();

                String issuePath = getIssuePath(context, customIssue.getIssue());
                File rootDir = new File(issuePath);

                if (rootDir.exists()) {
                    File customDir = new File(rootDir + "/custom/");
                    if (customDir.exists()) {
                        String[] fileList = customDir.list();
                        float percentOfPages = (100 / (float) numPages);
                        // One entry in custom is left out of the count: 11 entries for 20 pages
                        // give 10 × 5 = 50 percent. Any exception leaves 0.
                        long downloaded = (long) ((fileList.length - 1) * percentOfPages);
                        DebugLog.verbose("CustomIssueDownload", "Downloaded: " + downloaded);
                        percent = (int) downloaded;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return percent;
    }

    private static void deleteGalleryImages(Context context, GetIssueHyperlinks hl) {
        try {
            // Any exception, such as a null list, ends the loop early and leaves the remaining
            // images in place.
            for (Picker p : hl.value) {
                // link type 8 carries gallery images
                if (p.LinkTypeId == 8) {
                    for (IssueGalleryImage gal : p.ListIssueGalleryImageAppData) {
                        GalleryImageDownloader.deleteImage(context, gal);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    public static String urlToFileName(String url) {
        String resultFile = "error";

        try {
            DebugLog.verbose("url", url);
            if (url.equals("http://")) {
                resultFile = "error";
            } else {
                int posLeft;
                int posRight;
                String fileName;

                posLeft = url.lastIndexOf("/");
                posRight = url.lastIndexOf(".");
                fileName = url.substring(posLeft, posRight);

                resultFile = fileName + ".bin";
            }
        } catch (Exception e) {
        }
        return resultFile;
    }

    //page number padded to four digits
    public static String pageFileName4(int page) {
        // Keeps only the last four digits: page 7 gives 0007.bin, and page 12345 gives 2345.bin.
        String pageNo = "0000" + page;
        pageNo = pageNo.substring(pageNo.length() - 4, pageNo.length());

        return pageNo + ".bin";
    }

    //page number padded to five digits
    public static String pageFileName5(int page) {
        // Keeps the last five digits the same way: page 7 gives 00007.bin.
        String pageNo = "00000" + page;
        pageNo = pageNo.substring(pageNo.length() - 5, pageNo.length());

        return pageNo + ".bin";
    }
}
