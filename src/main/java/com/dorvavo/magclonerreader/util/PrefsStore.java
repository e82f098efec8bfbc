/*
 * Stores the reader's settings and small pieces of state as key/value pairs in the app's default
 * SharedPreferences. Every method is static and reaches the store through getPrefs or getEditor,
 * so the class holds no state apart from its key constants. Most getters return a fixed default
 * when the context is null or the key is absent, and most setters do nothing on a null context.
 * Every write ends with commit, which saves synchronously before the method returns. Per-item
 * values append an id to a key prefix, so each title and each issue gets its own entry.
 */
package com.dorvavo.magclonerreader.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.downloaders.storage.DownloadStorage;
import com.dorvavo.magclonerreader.session.UserSession;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class PrefsStore {

    //region Private Constants
    public final static String seenWelcomeKey = "prefsseenwelcomescreen";
    /**
     * Prefix for per-title timestamps with the title id appended, so title 15 is stored under
     * "lastupdate_215".
     */
    private static final String lastUpdateKey = "lastupdate_2";
    private static final String downloadVideosKey = "downloadvideos";
    private static final String maxZoomKey = "maxzoom";
    private static final String seenHowToReadKey = "seenhowtoread";
    /**
     * Gives "seenhowtoreadcustom", so the custom reader keeps its own seen flag apart from the
     * standard one.
     */
    private static final String seenHowToReadCustomKey = seenHowToReadKey + "custom";
    /**
     * The issue GUID is appended to these prefixes; the standard and custom readers keep separate
     * last-page entries for the same issue.
     */
    private static final String lastPageReadPrefix = "lastpageread_";
    private static final String lastPageReadCustomPrefix = "lastpagereadcustom_";
    private static final String returnLastKey = "returnlast";
    private static final String doublePageLandKey = "doublepageland";
    private static final String registrationIdKey = "registrationid";
    private static final String gcmLastAppVersionKey = "gcmlastappversion";
    private static final String gcmExpiryKey = "gcmexpiry";
    private static final String lastTitlesUpdateKey = "lasttitlesupdate";
    private static final String pmDismissedSignupKey = "pmdismissedsignupscreen";
    private static final String pmReadIssuesKey = "pmreadissueslist";
    private static final String pressedRemindMeKey = "prefspressedremindme";
    private static final String pressedUpdateLaterKey = "prefspressedupdatelater";
    private static final String hasRestoredKey = "prefshasrestored2";
    private static final String storageLocationKey = "prefsstoragelocation";
    private static final String enableAnalyticsKey = "prefsenableanalytics";
    private static final String showTooltipPreviewKey = "prefsshowtooltippreview";

    private static final String developerModeKey = "prefsdevelopermode";
    private static final String showDeveloperOptionsKey = "prefsshowdeveloperoptions";

    /**
     * 7 days × 24 h × 60 min × 60 s × 1000 ms = 604,800,000 ms; the remind-me and update-later
     * checks compare elapsed time against it.
     */
    private static long oneWeekMillis = 604800000;
    //endregion

    // region YYY---- Last Update
    /**
     * Gets the last time this title was updated.
     * @param context
     * @param titleId
     * @return DateTime of when the feed for this title was last successfully retrieved.
     */
    public static long getTitleLastUpdate(Context context, int titleId) {
        // 0 means never fetched; it is returned both for a null context and for a title with no
        // stored timestamp.
        long result = 0;

        if (context != null) {
            SharedPreferences pref = getPrefs(context);
            result = pref.getLong(lastUpdateKey + titleId, 0);
        }

        return result;
    }

    /**
     * Sets the last time this title was updated.
     * @param context
     * @param lastUpdate
     * @param titleId
     */
    public static void setTitleLastUpdate(Context context, long lastUpdate, int titleId) {
        if (context != null) {
            SharedPreferences.Editor editor = getEditor(context);

            editor.putLong(lastUpdateKey + titleId, lastUpdate);

            // commit's boolean result is ignored, so a failed write goes unnoticed by the caller.
            editor.commit();
        }
    }
    // endregion

    public static long getTitlesLastUpdate(Context context) {
        // A single app-wide timestamp kept apart from the per-title ones; 0 when never set or when
        // context is null.
        long result = 0;

        if (context != null) {
            SharedPreferences pref = getPrefs(context);

            result = pref.getLong(lastTitlesUpdateKey, 0);
        }

        return result;
    }

    public static void setTitlesLastUpdate(Context context, long lastUpdate) {
        if (context != null) {
            SharedPreferences.Editor editor = getEditor(context);

            editor.putLong(lastTitlesUpdateKey, lastUpdate);

            editor.commit();
        }
    }

    //region YYY---- Download Videos
    /**
     * Returns true if the user has enabled video downloading.
     * @param context
     * @return true if the user has enabled video downloading
     */
    public static boolean isDownloadVideos(Context context) {
        // Video downloading stays off unless true has been stored under this key.
        boolean result = false;

        if (context != null) {
            SharedPreferences pref = getPrefs(context);
            result = pref.getBoolean(downloadVideosKey, false);
        }

        return result;
    }
    // endregion

    //region YYY---- Max Zoom
    /**
     * Gets the maximum zoom value.
     * @param context
     * @return Max zoom value as a float
     */
    public static Float getMaxZoom(Context context) {
        // 3 is the default both for a null context and for an absent key.
        Float result = 3f;
        if (context == null) { return result; }

        SharedPreferences pref = getPrefs(context);
        // The value is stored as a string and parsed here, so a stored string that is not a number
        // makes Float.valueOf throw NumberFormatException.
        result = Float.valueOf(pref.getString(maxZoomKey, "3"));

        return result;
    }
    //endregion

    //region YYY---- How to Read
    public static boolean hasSeenHowToRead(Context context, boolean isCustom){
        if (context == null){ return false; }

        SharedPreferences pref = getPrefs(context);
        // isCustom picks one of two independent keys, so marking the guide seen in one mode leaves
        // the other mode unseen.
        return pref.getBoolean(isCustom ? seenHowToReadCustomKey : seenHowToReadKey, false);
    }

    public static void setHowToReadSeen(Context context, boolean hasSeen, boolean isCustom){
        if (context != null) {
            SharedPreferences.Editor editor = getEditor(context);

            editor.putBoolean(isCustom ? seenHowToReadCustomKey : seenHowToReadKey, hasSeen);

            editor.commit();
        }
    }
    //endregion

    //region YYY---- Return to last
    /**
     * Should the reader return to the last page a user viewed on re-opening an issue?
     * @param context
     * @return boolean if the user wants to return to the last page
     */
    public static boolean isReturnLast(Context context) {
        // Defaults to true both when context is null and when no choice has been stored.
        boolean result = true;

        if (context != null) {
            SharedPreferences pref = getPrefs(context);

            result = pref.getBoolean(returnLastKey, true);
        }

        return result;
    }

    public static int getLastPageRead(Context context, Issue issue, boolean isCustom) {
        int result = 0;

        if (context != null && issue != null) {
            SharedPreferences pref = getPrefs(context);

            // The key is the prefix plus the issue GUID; with no stored page the fallback is
            // issue.getPageNumber(0), and a null context or issue gives 0.
            result = pref.getInt((isCustom ? lastPageReadCustomPrefix : lastPageReadPrefix) + issue.getGuid(),
                    issue.getPageNumber(0));
        }

        return result;
    }

    public static void setLastPageRead(Context context, Issue issue, int page, boolean isCustom) {
        if (context != null && issue != null) {
            SharedPreferences.Editor editor = getEditor(context);

            // The page is stored as given, under the same key that getLastPageRead reads,
            // replacing any earlier value for this issue and mode.
            editor.putInt((isCustom ? lastPageReadCustomPrefix : lastPageReadPrefix) + issue.getGuid(), page);

            editor.commit();
        }
    }
    //endregion

    //region YYY---- Page Dual Mode
    /**
     * Gets whether on landscape double pages are enabled
     * @param context
     */
    public static boolean isDoublePageLandscape(Context context) {
        // Double pages in landscape default to on, for a null context as well.
        boolean result = true;

        if (context != null) {
            SharedPreferences pref = getPrefs(context);

            result = pref.getBoolean(doublePageLandKey, true);
        }
        return result;
    }

    public static void setDoublePageLandscape(Context context, boolean isDoublePage) {
        if (context != null) {
            SharedPreferences.Editor editor = getEditor(context);

            editor.putBoolean(doublePageLandKey, isDoublePage);

            editor.commit();
        }
    }

    public static boolean isOptInPublishers(Context context){
        boolean result = true;

        if (context != null){
            SharedPreferences pref = getPrefs(context);

            // The opt-in keys are literal strings rather than constants; both default to true when
            // unset or when context is null.
            result = pref.getBoolean("optinpublishers", true);
        }

        return result;
    }

    public static boolean isOptInPartner(Context context){
        boolean result = true;

        if (context != null){
            SharedPreferences pref = getPrefs(context);

            result = pref.getBoolean("optinpartner", true);
        }

        return result;
    }

    public static void setOptIns(Context context, boolean optIn, boolean partnerOptIn){
        if (context != null){
            SharedPreferences.Editor editor = getEditor(context);

            // Both opt-ins go through one editor and one commit, so they are saved together.
            editor.putBoolean("optinpublishers", optIn);
            editor.putBoolean("optinpartner", partnerOptIn);

            editor.commit();
        }
    }
    //endregion

    //region YYY---- Registration Id
    /**
     * Gets the RegId received from Google Cloud Messaging.
     *
     * @return The RegId received from Google Cloud Messaging.
     */
    public static String getRegistrationId(Context context) {
        // An empty string stands for no registration id, both for a null context and when none is
        // stored.
        String result = "";

        if (context == null) { return result; }

        SharedPreferences pref = getPrefs(context);
        result = pref.getString(registrationIdKey, "");

        return result;
    }

    public static void setRegistrationId(Context context, String registrationId) {
        if (context != null) {
            SharedPreferences.Editor editor = getEditor(context);

            editor.putString(registrationIdKey, registrationId);
            editor.commit();
        }
    }
    //endregion

    //region YYY---- GCM last app version
    public static int getGcmLastAppVersion(Context context) {
        // Integer.MIN_VALUE marks that nothing was stored, so any real app version compares as
        // different from it.
        int result = Integer.MIN_VALUE;

        if (context == null) { return result; }

        SharedPreferences pref = getPrefs(context);

        result = pref.getInt(gcmLastAppVersionKey, Integer.MIN_VALUE);

        return result;
    }

    public static void setGcmLastAppVersion(Context context, int version) {
        if (context != null) {
            SharedPreferences.Editor editor = getEditor(context);

            editor.putInt(gcmLastAppVersionKey, version);
            editor.commit();
        }
    }
    //endregion

    //region YYY---- GCM Expiry
    /**
     * Get the expiration time for the RegId.
     *
     * @return The expiration time for the RegId.
     */
    public static long getGcmExpiry(Context context) {
        // A null context yields -1, a missing key yields Integer.MIN_VALUE widened to long, and a
        // stored value is returned as is.
        long result = -1;

        if (context == null) { return result; }

        SharedPreferences pref = getPrefs(context);

        result = pref.getLong(gcmExpiryKey, Integer.MIN_VALUE);

        return result;
    }

    public static void setGcmExpiry(Context context, long expirationTime) {
        if (context != null){
            SharedPreferences.Editor editor = getEditor(context);

            editor.putLong(gcmExpiryKey, expirationTime);
            editor.commit();
        }
    }
    //endregion

    //region YYY---- Prompt Me
    public static boolean isSignupScreenDismissed(Context context) {
        boolean result = false;

        if (context == null) { return result; }

        SharedPreferences pref = getPrefs(context);

        result = pref.getBoolean(pmDismissedSignupKey, false);

        return result;
    }

    public static void dismissSignupScreen(Context context) {
        if (context != null) {
            SharedPreferences.Editor editor = getEditor(context);

            // Only true is ever written to this key in this class, so a dismissal is not undone
            // here.
            editor.putBoolean(pmDismissedSignupKey, true);

            editor.commit();
        }
    }

    /**
     * Adds the issue id as a decimal string to a set of read ids; for an id already present the
     * set is unchanged but is still written back.
     */
    public static void markIssueRead(Context context, int issueId) {
        if (context != null) {
            SharedPreferences pref = getPrefs(context);

            Set<String> readIssueIds = pref.getStringSet(pmReadIssuesKey, null);

            if (readIssueIds == null) {
                readIssueIds = new HashSet<>();
            } else {
                // The set returned by SharedPreferences must not be modified in place
                readIssueIds = new HashSet<>(readIssueIds);
            }

            if (!readIssueIds.contains(String.valueOf(issueId))) {
                readIssueIds.add(String.valueOf(issueId));
            }

            SharedPreferences.Editor editor = getEditor(context);

            editor.putStringSet(pmReadIssuesKey, readIssueIds);

            editor.commit();
        }
    }
    //endregion

    public static boolean consumeTooltipPreview(Context context){
        // Has no null-context guard. Returns the stored value before setting it to true, so the
        // first call returns false and every later call returns true.
        SharedPreferences pref = getPrefs(context);

        boolean result = pref.getBoolean(showTooltipPreviewKey, false);

        SharedPreferences.Editor editor = getEditor(context);

        editor.putBoolean(showTooltipPreviewKey, true);

        editor.commit();

        return result;
    }

    //region YYY---- Remind Me Later
    public static boolean isRemindMeDue(Context context){
        // Has no null-context guard. Pressed at time T, it returns true only once now > T +
        // 604,800,000 ms; with nothing stored lastDismissed is 0, so it is due at once.
        SharedPreferences pref = getPrefs(context);

        long lastDismissed = pref.getLong(pressedRemindMeKey, 0);

        Calendar cal = Calendar.getInstance();

        long now = cal.getTimeInMillis();

        return now - oneWeekMillis > lastDismissed;
    }

    /**
     * Stores the current wall-clock time in milliseconds; isRemindMeDue counts the week from this
     * value.
     */
    public static void recordRemindMePressed(Context context){
        Calendar cal = Calendar.getInstance();

        long now = cal.getTimeInMillis();

        SharedPreferences.Editor editor = getEditor(context);

        editor.putLong(pressedRemindMeKey, now);

        editor.commit();
    }
    //endregion

    //region YYY---- Storage Restore
    public static boolean hasRestored(Context context) {
        // A null context reports true, while a real context with nothing stored reports false.
        boolean result = true;

        if (context != null) {
            SharedPreferences pref = getPrefs(context);

            result = pref.getBoolean(hasRestoredKey, false);
        }

        return result;
    }

    public static void setHasRestored(Context context, boolean hasRestored) {
        if (context != null) {
            SharedPreferences.Editor editor = getEditor(context);

            editor.putBoolean(hasRestoredKey, hasRestored);
            editor.commit();
        }
    }
    //endregion


    //region YYY---- Storage Location
    public static String getStorageLocation(Context context) {
        // The default directory is computed on every call, even when a location is stored; a null
        // context gives an empty string.
        String result = "";

        if (context != null) {
            SharedPreferences pref = getPrefs(context);
            result = pref.getString(storageLocationKey,
                    DownloadStorage.getDefaultDirectory(context).getPath());
        }

        return result;
    }

    public static void setStorageLocation(Context context, String location) {
        if (context != null) {
            SharedPreferences.Editor editor = getEditor(context);

            editor.putString(storageLocationKey, location);
            editor.commit();
        }
    }
    //endregion

    //region YYY---- Prompt for update later
    public static boolean isUpdateLaterDue(Context context) {
        // Same one-week rule as isRemindMeDue, on its own key: with nothing stored it is due at
        // once. No null-context guard.
        SharedPreferences pref = getPrefs(context);

        long lastDismissed = pref.getLong(pressedUpdateLaterKey, 0);

        Calendar cal = Calendar.getInstance();

        long now = cal.getTimeInMillis();

        return now - oneWeekMillis > lastDismissed;
    }

    public static void recordUpdateLaterPressed(Context context) {
        Calendar cal = Calendar.getInstance();

        long now = cal.getTimeInMillis();

        SharedPreferences.Editor editor = getEditor(context);

        editor.putLong(pressedUpdateLaterKey, now);

        editor.commit();
    }
    //endregion

    //region YYY---- Enable Analytics
    public static boolean isAnalyticsEnabled(Context context) {
        // Analytics count as enabled unless false has been stored.
        boolean result = true;

        if (context != null) {
            SharedPreferences pref = getPrefs(context);

            result = pref.getBoolean(enableAnalyticsKey, true);
        }

        return result;
    }

    public static void setAnalyticsEnabled(Context context, boolean value) {
        if (context != null) {
            SharedPreferences.Editor editor = getEditor(context);

            editor.putBoolean(enableAnalyticsKey, value);
            editor.commit();
        }
    }
    //endregion

    //region YYY--- Developer Preferences
    public static boolean isDeveloperMode(Context context) {
        boolean result = true;

        if (context != null) {
            SharedPreferences pref = getPrefs(context);

            result = pref.getBoolean(developerModeKey, false);
        }

        return result;
    }

    public static boolean isShowDeveloperOptions(Context context) {
        boolean result = false;

        if (context != null) {
            SharedPreferences pref = getPrefs(context);

            result = pref.getBoolean(showDeveloperOptionsKey, false);
        }

        return result;
    }

    public static void setShowDeveloperOptions(Context context, boolean show) {
        if (context != null) {
            SharedPreferences.Editor editor = getEditor(context);

            editor.putBoolean(showDeveloperOptionsKey, show);
            editor.commit();
        }
    }
    //endregion

    //region YYY---- User Validated
    /**
     * A user is validated once a login has saved a real account, not an anonymous one.
     */
    public static boolean isUserValidated(Context context) {
        UserSession.UserDetails user = UserSession.loadUserDetails(context);
        return user != null && !user.getUsername().equals("") && !user.isSessionValid(context);
    }
    //endregion

    //region YYY----Generic Flags
    public static boolean getFlag(Context context, String key) {
        // No null-context guard, unlike setFlag; unset keys read false. Generic keys share the
        // store with every value above, so a key equal to one of those names reads or writes that
        // setting.
        SharedPreferences pref = getPrefs(context);

        boolean result = pref.getBoolean(key, false);

        return result;
    }

    public static void setFlag(Context context, String key, boolean value) {
        if (context != null) {
            SharedPreferences.Editor editor = getEditor(context);

            editor.putBoolean(key, value);
            editor.commit();
        }
    }
    //endregion

    public static SharedPreferences getPrefs(Context context) {
        // Every method here goes through this one store, so all keys share a single namespace in
        // the app's default preferences.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        // Each call returns a new editor, and its edits are saved only when commit is called on
        // it.
        return getPrefs(context).edit();
    }

}
