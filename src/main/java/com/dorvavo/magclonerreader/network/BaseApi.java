package com.dorvavo.magclonerreader.network;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.dorvavo.magclonerreader.session.UserSession;
import com.dorvavo.magclonerreader.storage.tracker.IssueTracker;
import com.dorvavo.magclonerreader.util.AppHelper;
import com.dorvavo.magclonerreader.util.AppUtils;

import java.util.Locale;

/**
 * Class with default magazine api
 */
public class BaseApi
{
    public static final int TYPE_ISSUES = 11;
    public static final int TYPE_CONTENTS = 12;
    public static final int TYPE_HYPERLINKS = 14;

    protected static final String BASE_URL = serverUrl("https://mvcappservicev6.readerservice.example");
    protected static final String BASE_URL_FALLBACK = serverUrl("https://mvcappservicev6.readerservice.example");

    /**
     * Static, so it is shared by every instance and FetchTask, and stays null until a subclass
     * constructor assigns it.
     */
    protected static RequestQueue mRequestQueue;
    protected String mBaseUrl;
    protected DefaultRetryPolicy shortRetryPolicy = new DefaultRetryPolicy(30000, 10, 1f);
    protected DefaultRetryPolicy longRetryPolicy = new DefaultRetryPolicy(60000, 4, 1f);


    public BaseApi()
    {
    }

    /**
     * The system property magcloner.server (for example http://127.0.0.1:8123), when set, takes
     * the place of the scheme and host of a fixed server URL, so the app can talk to a local
     * server; unset, the URL stays as it is. It is read where each constant is made.
     */
    public static String serverUrl(String url)
    {
        String server = System.getProperty("magcloner.server");
        if (server == null || server.isEmpty()) return url;
        int path = url.indexOf('/', url.indexOf("//") + 2);
        return server + (path < 0 ? "" : url.substring(path));
    }

    /**
     * Get the platform string for this app build.
     *
     * @param context
     * @return The platform string value, or an empty string if context is null.
     */
    public String getPlatform(Context context)
    {

        // Gives one of four values: pocketmagsamazon, pocketmagsandroid, amazon or android.
        if (context == null) return "";

        return AppHelper.isStoreVariant(context) ?
                (AppUtils.isAmazon(context) ? "pocketmagsamazon" : "pocketmagsandroid") :
                (AppUtils.isAmazon(context) ? "amazon" : "android");
    }

    /**
     * Get the app type for the current user.
     *
     * @param context
     * @return 1 = Regular Android App, 3 = Special App.
     */
    public int getAppType(Context context)
    {
        // A null context counts as the regular app, 1.
        return context != null && AppHelper.isSpecialAppId(context) ? 3 : 1;
    }

    protected String getLocaleParams()
    {
        // The locale is read each time a URL is built. A locale change therefore yields different
        // URLs, and responses stored under the old ones are not found.
        String country = Locale.getDefault().getCountry();
        String language = Locale.getDefault().getLanguage();
        return "&countrycode=" + country + "&languagecode=" + language;
    }

    protected String getUserGuid(Context context)
    {
        return UserSession.loadUserDetails(context).getAmazonId();
    }

    /**
     * The device's Android id. It is read from the system and saved the first time, so device
     * sign-in, registration and account linking all send the id the account was made with.
     */
    protected String getUserToken(Context context)
    {
        String androidId = UserSession.loadUserDetails(context).getAndroidId();
        if (androidId.equals(""))
        {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId == null) return "";
            UserSession.saveAndroidId(context, androidId);
        }
        return androidId;
    }

    protected String getDefaultParameters(Context context)
    {
        // Every URL built with these becomes an IssueTracker key, so reordering or adding
        // parameters changes all keys. The result begins with '&' and must follow an existing
        // query.
        return "&platform=" + getPlatform(context) + getLocaleParams() + getAppSkuParam(context) + getAppVersionParam();
    }

    private String getAppSkuParam(Context context)
    {
        return "&appsku=" + context.getPackageName();
    }

    private String getAppVersionParam()
    {
        return "&appversion=4.10.31";
    }

    /**
     * This is a generic class for performing a fetch task
     */
    public class FetchTask<T> extends AsyncTask<Void, Void, T>
    {
        private Context mContext;
        private String mUrl;
        private Response.Listener<T> mListener;
        private Response.ErrorListener mErrorListener;
        private Class<T> mClazz;

        public FetchTask(Context context, String url, Response.Listener<T> successListener, Class<T> clazz
                , Response.ErrorListener errorListener)
        {
            mContext = context;
            mUrl = url;
            mListener = successListener;
            mClazz = clazz;
            mErrorListener = errorListener;
        }

        /**
         * Runs off the main thread. No stored text, a parse failure or any exception all give
         * null, which onPostExecute treats as a cache miss.
         */
        @Override
        protected T doInBackground(Void... params)
        {
            T results = null;

            try
            {
                String text = IssueTracker.loadResponse(mContext, mUrl);
                results = new com.google.gson.Gson().fromJson(text, mClazz);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return results;
        }

        @Override
        protected void onPostExecute(T results)
        {
            // If we couldn't load anything else just turn to Volley.
            if (results == null)
            {
                // The fallback uses the same URL, so the listener gets either the stored result or
                // the network one, and errors arrive only through the network path.
                ApiRequest<T> request = new ApiRequest<T>(
                        mUrl, mClazz, null, mListener, mErrorListener, mContext, true);
                mRequestQueue.add(request);
            }
            else
            {
                // Runs on the main thread; a stored result goes straight to the listener and no
                // request is queued.
                if (mListener != null) mListener.onResponse(results);
            }
        }
    }//FetchTask
}
