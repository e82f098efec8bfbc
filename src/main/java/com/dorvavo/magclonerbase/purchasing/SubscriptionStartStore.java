/*
 * Stores, for each title identifier, the id of the issue a subscription starts from, in the
 * default shared preferences. Zero means unset: it is the read default and the value that clearing
 * writes.
 */
package com.dorvavo.magclonerbase.purchasing;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorvavo.magclonerreader.datamodel.Issue;

public class SubscriptionStartStore {

    private static final String SUB_START_ID_PREFIX = "prefssubstartid_";
    private Context context;
    private SharedPreferences preferences;

    public SubscriptionStartStore(Context context){
        this.context = context;
        // A null context leaves preferences null, so reads return 0 and writes return false.
        if (this.context != null)
            preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    public int getSubStartId(String titleGuid){

        if (preferences != null)
            return preferences.getInt(SUB_START_ID_PREFIX+titleGuid, 0);

        return 0;
    }

    public boolean setSubStartId(Issue issue, String titleGuid){

        boolean result = false;

        if (issue == null)
            return result;

        if (preferences != null){

            try{
                SharedPreferences.Editor editor = preferences.edit();
                // The key is the prefix plus the title guid, e.g. prefssubstartid_ABC for guid
                // ABC.
                editor.putInt(SUB_START_ID_PREFIX+titleGuid, issue.getId());
                // commit writes synchronously; an exception is swallowed and leaves result false.
                editor.commit();
                result = true;
            }catch(Exception e){
                // Do nothing
            }
        }

        return result;
    }

    public boolean clearSubStartId(String titleGuid){

        boolean result = false;

        if (preferences != null){

            try{
                SharedPreferences.Editor editor = preferences.edit();
                // Writes 0 rather than removing the key, which matches the getter's default.
                editor.putInt(SUB_START_ID_PREFIX+titleGuid, 0);
                editor.commit();
                result = true;
            }catch(Exception e){
                // Do nothing
            }
        }

        return result;
    }
}
