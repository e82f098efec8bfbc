/*
 * Opens a share chooser for an issue and gives each installed target a message whose format
 * depends on its package name. shareIssueWithImage uses an email intent as the chooser's main
 * entry. It then asks the PackageManager for the activities that handle a plain-text ACTION_SEND
 * and sorts them by substring matches against three package lists: email apps get an HTML email,
 * social apps get an image intent with an optional JPEG, file-sharing apps are left out, and the
 * rest get plain text. Every message is built from the issue's title name and name plus a link
 * from AppHelper.buildTitleLink.
 */
package com.dorvavo.magclonerreader.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.Spanned;

import com.dorvavo.magclonerreader.AppResources;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.downloaders.storage.DownloadStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ShareHelper {

    //region Private Delcarations
    private static final String[] socialPackages = {
            "twitter",
            "android.apps.plus"
    };

    /**
     * Activities whose package contains one of these strings are left out of the chooser's extra
     * list.
     */
    private static final String[] fileSharePackages = {
            "bluetooth",
            "dropbox",
            "flipboard",
            "android.apps.docs",
            "android.keep",
            "FileShareClient"
    };

    /**
     * Packages containing "android.email" are handled before this list is checked, so in the inner
     * loop only "android.gm" can match.
     */
    private static final String[] emailPackages = {
            "android.gm",
            "android.email"
    };
    //endregion

    public static void shareIssue(Context context, Issue issue) {
        // With a null bitmap, social targets still get an image intent, only without EXTRA_STREAM.
        shareIssueWithImage(context, issue, null);
    }

    public static void shareIssueWithImage(Context context, Issue issue, Bitmap bitmap) {

        // Built with no component, this is the chooser's main target; it is pointed at one app
        // below only if a package containing "android.email" handles plain-text sends.
        Intent emailIntent = buildEmailIntent(context, null, issue);

        PackageManager pm = context.getPackageManager();
        // Used only to query which activities accept a plain-text send; it is never started.
        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        Intent openInChooser = Intent.createChooser(emailIntent, context.getString(AppResources.StringRes.shareChooserTitle));

        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<>();

        for (int i = 0; i < resInfo.size(); i++) {
            // Repackage each matching activity in a LabeledIntent
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;

            // Such a package is not added as an extra; the else branch aims the base email intent
            // at it instead, and if several match, the last one wins.
            if (!packageName.contains("android.email")) {
                // Add the others
                boolean isEmail = false;

                for (String ep : emailPackages) {
                    if (packageName.contains(ep)) {
                        isEmail = true;

                        // A package containing "android.gm" gets the email intent aimed at its own
                        // activity, and its type is then changed from message/rfc822 to text/html.
                        Intent in = buildEmailIntent(
                                context,
                                new ComponentName(packageName, ri.activityInfo.name),
                                issue);
                        in.setType("text/html");
                        intentList.add(new LabeledIntent(in, packageName, ri.loadLabel(pm), ri.icon));

                        break;
                    }
                }

                if (!isEmail) {
                    boolean isSocial = false;

                    for (String sp : socialPackages) {
                        if (packageName.contains(sp)) {
                            isSocial = true;

                            // Each matching social activity calls saveBitmapToUri, so a bitmap is
                            // written to a new temp file once per such activity.
                            intentList.add(new LabeledIntent(
                                    buildImageIntent(
                                            context,
                                            new ComponentName(packageName, ri.activityInfo.name),
                                            issue,
                                            bitmap),
                                    packageName, ri.loadLabel(pm),
                                    ri.icon));

                            break;
                        }
                    }

                    if (!isSocial) {
                        boolean isFileShare = false;

                        for (String fp : fileSharePackages) {
                            if (packageName.contains(fp)) {
                                isFileShare = true;

                                break;
                            }
                        }

                        // Anything that is not email, social or file-share gets the plain-text
                        // intent.
                        if (!isFileShare) {
                            intentList.add(new LabeledIntent(buildTextIntent(
                                    context,
                                    new ComponentName(packageName, ri.activityInfo.name),
                                    issue),
                                    packageName,
                                    ri.loadLabel(pm),
                                    ri.icon));
                        }
                    }
                }
            } else {
                emailIntent.setPackage(packageName);
                emailIntent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
            }
        }

        // convert intentList to array
        LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);

        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        context.startActivity(openInChooser);
    }

    private static Intent buildTextIntent(Context context, ComponentName componentName, Issue issue) {
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The subject is "<title name> | <issue name>"; the body below ends with two newlines and
        // the title link.
        intent.putExtra(Intent.EXTRA_SUBJECT, issue.getTitleName() + " | " + issue.getName());

        // The closing sentence depends on AppHelper.isFlagSet.
        String mainText = "Check out " + issue.getTitleName() + " | " + issue.getName() + " " +
                (AppHelper.isFlagSet(context) ? context.getString(AppResources.StringRes.shareContentWithFlag) : context.getString
                        (AppResources
                                .StringRes
                                .shareContentWithoutFlag));

        intent.putExtra(Intent.EXTRA_TEXT, mainText + "\n\n" + AppHelper.buildTitleLink(context, "inappshare"));

        return intent;
    }

    private static Intent buildImageIntent(Context context, ComponentName componentName, Issue issue, Bitmap bitmap) {
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        // Lets the receiving app read the FileProvider content URI placed in EXTRA_STREAM.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        intent.putExtra(Intent.EXTRA_SUBJECT, issue.getTitleName() + " | " + issue.getName());
        String mainText = "Check out " + issue.getTitleName() + " | " + issue.getName() + " " +
                context.getString(AppResources.StringRes.shareContent);

        intent.putExtra(Intent.EXTRA_TEXT, mainText + "\n\n" + AppHelper.buildTitleLink(context, "inappshare"));

        // If there is no bitmap or saving fails, the intent keeps the image/jpeg type but carries
        // no stream.
        if (bitmap != null) {
            Uri shareUri = saveBitmapToUri(context, bitmap);

            if (shareUri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, shareUri);
            }
        }

        return intent;
    }

    private static Intent buildEmailIntent(Context context, ComponentName componentName, Issue issue) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);

        intent.setType("message/rfc822");
        intent.setComponent(componentName);

        intent.putExtra(Intent.EXTRA_SUBJECT, issue.getTitleName() + " | " + issue.getName());

        // Lines are separated with HTML <br /> tags, and Html.fromHtml turns the string into
        // styled Spanned text for EXTRA_TEXT.
        String mainText = "Check out " + issue.getTitleName() + " | " + issue.getName() + " " +
                context.getString(AppResources.StringRes.shareContent) +
                "<br /><br />" +
                AppHelper.buildTitleLink(context, "inappshare") +
                "</a>";
        Spanned text = Html.fromHtml(mainText);
        DebugLog.verbose("Share", text.toString());
        intent.putExtra(
                Intent.EXTRA_TEXT,
                text);

        return intent;
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 to a "share*.tmp" file in DownloadStorage's temp
     * directory and returns its content URI from the app's FileProvider (res/xml/share_paths), which
     * the receiving app reads through the grant. It returns null if the file cannot be created or
     * written.
     */
    private static Uri saveBitmapToUri(Context context, Bitmap bitmap) {
        Uri result = null;

        File outPutFile = null;
        File filesDirectory = DownloadStorage.getTempDirectory(context);

        try {
            // createTempFile puts a unique part between "share" and ".tmp", so earlier share
            // images are not overwritten.
            outPutFile = File.createTempFile("share", ".tmp", filesDirectory);
        } catch (Exception ignored) {
            return result;
        }

        FileOutputStream out = null;

        try {
            out = new FileOutputStream(outPutFile);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        } finally {
            // The stream is closed on every path, including a failed compress, and any error from
            // close is ignored.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Throwable ignore) {
            }
        }

        DebugLog.verbose("Share", "Share image path: " + outPutFile.getAbsolutePath());
        // The authority is the package name plus ".fileprovider"; it has to match the declared
        // provider's authority, or getUriForFile throws IllegalArgumentException.
        result = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", outPutFile);

        return result;
    }

    /**
     * Unlike the issue intents, the caller's text plus the share-content string goes into the
     * subject, the body holds only the title link, and no component is set.
     */
    public static Intent buildShareTextIntent(String text, Context context) {
        String message = text + " " + context.getString(AppResources.StringRes.shareContent);
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, message);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, AppHelper.buildTitleLink(context, "inappshare"));

        return sharingIntent;
    }
}
