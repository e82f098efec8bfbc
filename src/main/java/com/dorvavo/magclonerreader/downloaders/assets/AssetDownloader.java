package com.dorvavo.magclonerreader.downloaders.assets;

import android.content.Context;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomIssue;
import com.dorvavo.magclonerreader.util.DebugLog;
import com.dorvavo.magclonerreader.util.IssueFiles;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the files of one issue into its folder (IssueFiles.getIssuePath). A page sits on the
 * server under the same folder name as on the device: {IssueUrl}high/0007.bin is stored as
 * {issuePath}/high/0007.bin, and its low-resolution copy in low/ (custom/low/ for custom pages).
 */
public class AssetDownloader
{
    private static final String LOG_TAG = "AssetDownloader";
    private static final String ERROR = "Error";

    private Issue issue;

    public AssetDownloader(Issue issue)
    {
        this.issue = issue;
    }

    /**
     * Custom pages are files of the issue they were built from.
     */
    public AssetDownloader(CustomIssue customIssue)
    {
        this(customIssue.getIssue());
    }

    /**
     * @param folder     "/high/", "/custom/" or "/custom/retina/", on the server and on the device
     * @param withLowRes also fetch the low-resolution copy that thumbnails and previews show
     * @return the stored file's path, or "Error" when a file could not be fetched
     */
    public String download(Context context, int page, String folder, boolean withLowRes)
    {
        String fileName = IssueFiles.pageFileName4(page);
        String issuePath = IssueFiles.getIssuePath(context, issue);
        try
        {
            fetch(issue.getIssueUrl() + folder.substring(1) + fileName, new File(issuePath + folder + fileName));
            if (withLowRes)
            {
                String lowFolder = folder.startsWith("/custom/") ? "/custom/low/" : "/low/";
                fetch(issue.getIssueUrl() + lowFolder.substring(1) + fileName, new File(issuePath + lowFolder + fileName));
            }
            return issuePath + folder + fileName;
        }
        catch (IOException e)
        {
            DebugLog.verbose(LOG_TAG, "Page " + page + " failed: " + e.getMessage());
            return ERROR;
        }
    }

    /**
     * Stored as video/{urlToFileName}, where IssueFiles.hasVideoFile looks for it.
     */
    public void downloadVideo(Context context, String url) throws IOException
    {
        fetch(url, new File(IssueFiles.getIssuePath(context, issue) + "/video/" + IssueFiles.urlToFileName(url)));
    }

    /**
     * Audio is played by the same player as video, so it is stored beside the videos.
     */
    public void downloadAudio(Context context, String url) throws IOException
    {
        downloadVideo(context, url);
    }

    /**
     * Stored as html/{urlToFileName}; IssuePageDownloader unzips it from there.
     */
    public void downloadHtml(Context context, String url) throws IOException
    {
        fetch(url, new File(IssueFiles.getIssuePath(context, issue) + "/html/" + IssueFiles.urlToFileName(url)));
    }

    /**
     * A file that fails part way is deleted, so a page on disk is always a whole page.
     */
    private static void fetch(String url, File file) throws IOException
    {
        file.getParentFile().mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try
        {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try
            {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) > 0)
                {
                    out.write(buffer, 0, count);
                }
            }
            catch (IOException e)
            {
                out.close();
                file.delete();
                throw e;
            }
            finally
            {
                out.close();
                in.close();
            }
        }
        finally
        {
            connection.disconnect();
        }
    }
}
