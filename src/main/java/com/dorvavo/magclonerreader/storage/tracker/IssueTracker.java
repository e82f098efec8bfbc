package com.dorvavo.magclonerreader.storage.tracker;

import android.content.Context;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.downloaders.storage.DownloadStorage;
import com.dorvavo.magclonerreader.util.IssueFiles;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * What the app keeps on disk about the server and its issues: the raw JSON answer of each API URL
 * (in DownloadStorage's cache folder, one file per URL), and the record of each issue that was
 * downloaded or opened (issue.bin in the issue's folder), from which the library of downloaded
 * issues is rebuilt without the network.
 */
public class IssueTracker {

    private static final String ISSUE_FILE = "issue.bin";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * The JSON stored under this exact URL, or null when there is none.
     */
    public static String loadResponse(Context context, String url) throws IOException {
        File file = responseFile(context, url);
        return file.exists() ? read(file) : null;
    }

    public static void saveResponse(Context context, String url, String json) {
        try {
            write(responseFile(context, url), json);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void clearResponse(Context context, String url) {
        responseFile(context, url).delete();
    }

    /**
     * Writes the issue's record into its folder, so the issue can be listed and opened offline.
     */
    public static void trackIssue(Context context, Issue issue) {
        try {
            write(new File(IssueFiles.getIssuePath(context, issue), ISSUE_FILE), new Gson().toJson(issue));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The issue recorded in an issue.bin file, or null when it cannot be read.
     */
    public static Issue readIssue(File file) {
        try {
            return new Gson().fromJson(read(file), Issue.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * URLs are too long and hold characters a file name cannot, so the file is named by the
     * URL's SHA-1.
     */
    private static File responseFile(Context context, String url) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(url.getBytes(UTF_8));
            return new File(DownloadStorage.getCacheDir(context), String.format("%040x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] data = new byte[(int) file.length()];
            int length = 0;
            int count;
            while (length < data.length && (count = in.read(data, length, data.length - length)) > 0) {
                length += count;
            }
            return new String(data, 0, length, UTF_8);
        } finally {
            in.close();
        }
    }

    /**
     * Writes a temporary file and renames it, so a reader never sees half a file.
     */
    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        File temp = new File(file.getPath() + ".tmp" + Thread.currentThread().getId());
        OutputStream out = new FileOutputStream(temp);
        try {
            out.write(text.getBytes(UTF_8));
        } finally {
            out.close();
        }
        if (!temp.renameTo(file)) {
            temp.delete();
            throw new IOException("Cannot write " + file);
        }
    }
}
