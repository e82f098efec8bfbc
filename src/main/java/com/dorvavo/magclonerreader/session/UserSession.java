/*
 * Stores the signed-in user's details in the shared preferences from PrefsStore and reads them
 * back as a UserDetails snapshot. saveLogin, saveAmazonId and saveAndroidId each write their own
 * keys and commit at once. loadUserDetails reads all the keys, with empty strings and false as
 * defaults, and isLoggedIn asks that snapshot whether the session is valid. Each static method
 * does nothing, or returns null, false or an empty string, when the context is null.
 */
package com.dorvavo.magclonerreader.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvavo.magclonerreader.datamodel.v5.GetLogin;
import com.dorvavo.magclonerreader.util.AppUtils;
import com.dorvavo.magclonerreader.util.PrefsStore;

public class UserSession {

    /**
     * These strings are the stored key names; changing one leaves previously saved values unread
     * under the new key.
     */
    private final static String USER_ID_KEY = "userid";
    private final static String ANDROID_ID_KEY = "prefsandroidid";
    private final static String USERNAME_KEY = "prefsusername";
    private final static String AMAZON_ID_KEY = "amazonid";
    private final static String USER_GUID_KEY = "userguid";
    private final static String HAD_FREE_ISSUE_KEY = "hadfreeissue";

    /** Suffix marking a temporary username. */
    public static final String TEMP_SUFFIX = "_temp";

    /**
     * Returns false when the context is null or when reading or checking the details throws.
     */
    public static boolean isLoggedIn(Context context){
        boolean isLoggedIn = false;
        try {
            UserSession.UserDetails user = UserSession.loadUserDetails(context);
            if(user != null){
                isLoggedIn = user.isSessionValid(context);
            }
        } catch (Exception e) { }

        return isLoggedIn;
    }


    /**
     * Writes username, user id, GUID and the free-issue flag in one commit, leaving the Amazon and
     * Android ids as they were. login and login.value must not be null, because that exception is
     * not caught here.
     */
    public static void saveLogin(Context context, GetLogin login){

        if (context != null) {
            SharedPreferences.Editor editor = PrefsStore.getEditor(context);
            editor.putString(USERNAME_KEY, login.value.Email);
            editor.putString(USER_ID_KEY, login.value.UserId);
            editor.putString(USER_GUID_KEY, login.value.UserGuid);
            editor.putBoolean(HAD_FREE_ISSUE_KEY, login.value.FreeIssueReceived);
            editor.commit();
        }
    }

    /**
     * Returns null only for a null context; otherwise it returns a UserDetails whose fields are
     * blank or false if nothing was saved.
     */
    public static UserDetails loadUserDetails(Context context){
        UserDetails user;
        if (context == null) {
            user =null;
        } else {
            SharedPreferences prefs = PrefsStore.getPrefs(context);
            user = new UserDetails(prefs);
        }
        return user;
    }

    public static String getAmazonId(Context context) {
        String amazonId;
        if (context == null) {
            amazonId = "";
        } else {
            SharedPreferences prefs = PrefsStore.getPrefs(context);
            amazonId = prefs.getString(AMAZON_ID_KEY, "");
        }
        return amazonId;
    }

    public static void saveAmazonId(Context context, String amazonId){
        if (context != null) {
            SharedPreferences.Editor editor = PrefsStore.getEditor(context);
            editor.putString(AMAZON_ID_KEY, amazonId);
            editor.commit();
        }
    }

    public static void saveAndroidId(Context context, String androidId){
        if (context != null) {
            SharedPreferences.Editor editor = PrefsStore.getEditor(context);
            editor.putString(ANDROID_ID_KEY, androidId);
            editor.commit();
        }
    }

    public static class UserDetails {
        private String username;
        private String androidId;
        private boolean hadFreeIssue;
        @Deprecated private String userId;
        private String userGuid;
        private String amazonId;

        public UserDetails(String username, String androidId, boolean hadFreeIssue, String userId, String userGuid, String amazonId) {
            this.username = username;
            this.androidId = androidId;
            this.hadFreeIssue = hadFreeIssue;
            this.userId = userId;
            this.userGuid = userGuid;
            this.amazonId = amazonId;
        }

        /**
         * Reads a snapshot; later writes to the preferences do not change this object.
         */
        public UserDetails(SharedPreferences prefs) {
            username = prefs.getString(USERNAME_KEY, "");
            androidId = prefs.getString(ANDROID_ID_KEY, "");
            amazonId = prefs.getString(AMAZON_ID_KEY, "");
            userId = prefs.getString(USER_ID_KEY, "");
            userGuid = prefs.getString(USER_GUID_KEY, "");
            hadFreeIssue = prefs.getBoolean(HAD_FREE_ISSUE_KEY, false);
        }

        public String getUsername() {
            return username;
        }

        public String getAndroidId() {
            return androidId;
        }

        /**
         * When AppUtils.isAmazon reports true, the session is valid if the stored username equals
         * the stored amazonId. Otherwise it is valid only when the username ends in TEMP_SUFFIX;
         * for example, "reader_temp" is valid and "reader" is not.
         */
        public boolean isSessionValid(Context context){
            if(AppUtils.isAmazon(context)){
                return username.equals(amazonId);
            } else {
                return username.endsWith(TEMP_SUFFIX);
            }
        }

        public boolean isHadFreeIssue() {
            return hadFreeIssue;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserGuid() {
            return userGuid;
        }

        public String getAmazonId(){
            return amazonId;
        }
    }
}
