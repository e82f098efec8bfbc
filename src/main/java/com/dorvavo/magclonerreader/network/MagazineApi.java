package com.dorvavo.magclonerreader.network;

import android.content.Context;
import android.net.Uri;

import com.android.volley.toolbox.Volley;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.v5.GetAppVersion;
import com.dorvavo.magclonerreader.datamodel.v5.GetIssueContents;
import com.dorvavo.magclonerreader.datamodel.v5.GetIssueHyperlinks;
import com.dorvavo.magclonerreader.datamodel.v5.GetIssues;
import com.dorvavo.magclonerreader.datamodel.v5.GetTextMode;
import com.dorvavo.magclonerreader.datamodel.v5.SearchIssueResults;
import com.dorvavo.magclonerreader.datamodel.v5.SearchTitleResults;
import com.dorvavo.magclonerreader.session.UserSession;
import com.dorvavo.magclonerreader.storage.tracker.IssueTracker;
import com.dorvavo.magclonerreader.util.AppHelper;
import com.dorvavo.magclonerreader.util.AppUtils;
import com.dorvavo.magclonerreader.util.PrefsStore;

/**
 * Class used to fetch magazine data from the API
 */
public class MagazineApi extends BaseApi
{

    /**
     * Static singleton instance
     */
    private static MagazineApi sInstance = null;

    /**
     * Static method to get the MagazineApi instance
     *
     * @param context
     * @return
     */
    public static MagazineApi getInstance(Context context)
    {
        // Only the application context is kept, so the long-lived singleton does not hold on to an
        // Activity.
        if (sInstance == null) sInstance = new MagazineApi(context.getApplicationContext());
        return sInstance;
    }

    /**
     * Protected constructor to force use of singleton
     *
     * @param context
     */
    protected MagazineApi(Context context)
    {
        super();
        // mRequestQueue is static in BaseApi, so assigning it here replaces the queue used by
        // every BaseApi instance and every FetchTask.
        mRequestQueue = Volley.newRequestQueue(context);
        if (AppHelper.isStoreVariant(context))
        {
            mBaseUrl = BaseApi.BASE_URL;
        }
        else
        {
            mBaseUrl = BaseApi.BASE_URL;
        }
    }

    /**
     * Paths are appended to mBaseUrl; the two search URLs are absolute and ignore it. The default
     * parameters always start with '&', so every path must already open a query with '?'.
     */
    private static final String ISSUES_PATH = "/getissues/getissues?storeid=";
    private static final String ISSUE_CONTENTS_PATH = "/getissuecontents/getissuecontents?issueid=";
    private static final String ISSUE_SEARCH_URL = serverUrl("http://search.readerservice.example/textsearch_issue.ashx?chars=");
    private static final String TITLE_SEARCH_URL = serverUrl("http://search.readerservice.example/textsearch_title.ashx?chars=");
    private static final String TEXT_MODE_PATH = "/textmode/index/";
    private static final String APP_VERSION_PATH = "/CheckAppVersion/CheckAppVersion?titleGuid=";
    private static final String CUSTOM_ISSUE_PATH = "/getcustomissue/getcustomissue?issueid=";

    /**
     * Fetch a list of issues for the given magazine
     *
     * @param context
     * @param magazine
     * @param listener
     * @param errorListener
     */
    public void fetchIssues(Context context, Magazine magazine, Response.Listener<GetIssues> listener
            , Response.ErrorListener errorListener, boolean refresh)
    {
        // With no user details or no magazine nothing is queued; errorListener, if given, is told
        // why.
        UserSession.UserDetails userDetails = UserSession.loadUserDetails(context);
        if (userDetails != null && magazine != null)
        {
            // Example: mBaseUrl +
            // "/getissues/getissues?storeid=1&titleGuid=G&userGuid=U&platform=android&countrycode=GB&languagecode=en&appsku=PKG&appversion=4.10.31".
            // This exact string is also what FetchTask looks up in IssueTracker.
            String url = mBaseUrl
                    + ISSUES_PATH + getAppType(context) + "&titleGuid=" + magazine.getTitleGuid() +
                    "&userGuid=" + userDetails.getUserGuid() + getDefaultParameters(context);


            // A refresh goes straight to the network only when online. Otherwise FetchTask tries
            // the stored response first and queues a request only if that yields nothing.
            if(refresh && AppUtils.isOnline(context))
            {
                ApiRequest<GetIssues> request = new ApiRequest<>(
                        url, GetIssues.class, null, listener, errorListener,
                        context, true);
                mRequestQueue.add(request);
            }
            else
            {
                // Use an AsyncTask of refreshing.
                // Simplest form, initialise the objects for executing the task.
                FetchTask<GetIssues> fetchTask = new FetchTask<>(context, url, listener, GetIssues.class, errorListener);
                fetchTask.execute();
            }
        }
        else
        {
            if(errorListener != null)
            {
                errorListener.onErrorResponse(new VolleyError("User details or magazine is null"));
            }
        }
    }

    /**
     * The URL of an issue's custom (phone) edition, also its key in IssueTracker.
     */
    public String getCustomIssueUrl(Context context, Issue issue)
    {
        return mBaseUrl + CUSTOM_ISSUE_PATH + issue.getId() + getDefaultParameters(context);
    }

    /**
     * Fetch a list of pages for the given issue
     *
     * @param context
     * @param issue
     * @param listener
     * @param errorListener
     */
    public void fetchIssueContents(Context context,
                                   Issue issue,
                                   Response.Listener<GetIssueContents> listener,
                                   Response.ErrorListener errorListener, boolean refresh)
    {
        // issue must be non-null; unlike fetchIssues there is no null check before it is used.
        String url = mBaseUrl + ISSUE_CONTENTS_PATH + issue.getId() + getDefaultParameters(context);

        if(refresh && AppUtils.isOnline(context))
        {
            ApiRequest<GetIssueContents> request = new ApiRequest<>(
                    url, GetIssueContents.class, null, listener, errorListener, context, false);
            mRequestQueue.add(request);
        }
        else
        {
            // Use an AsyncTask of refreshing.
            // Simplest form, initialise the objects for executing the task.
            FetchTask<GetIssueContents> fetchTask = new FetchTask<>(context, url, listener, GetIssueContents.class, errorListener);
            fetchTask.execute();
        }
    }// fetchIssueContents()

    /**
     * Fetch a list of hyperlinks on the given issue for the given user.
     *
     * @param context
     * @param issue
     * @param listener
     * @param errorListener
     * @param customBuild
     */
    public void fetchIssueHyperlinks(Context context,
                                     Issue issue,
                                     Response.Listener<GetIssueHyperlinks> listener,
                                     Response.ErrorListener errorListener,
                                     boolean customBuild, boolean forceRefresh)
    {
        UserSession.UserDetails userDetails = UserSession.loadUserDetails(context);

        String url = IssueHyperlinksUrl.buildHyperlinksUrl(mBaseUrl, context, issue, customBuild, userDetails,
                getDefaultParameters(context));

        // With the flag set or in developer mode, stored hyperlinks are bypassed whenever the
        // device is online.
        if(AppHelper.isFlagSet(context) || PrefsStore.isDeveloperMode(context))
        {
            forceRefresh = true;
        }

        if(forceRefresh && AppUtils.isOnline(context))
        {
            // Hyperlink requests use longRetryPolicy instead of the policy ApiRequest picks by
            // default.
            ApiRequest<GetIssueHyperlinks> request = new ApiRequest<>(url, GetIssueHyperlinks.class,
                    null, listener, errorListener, context, false, longRetryPolicy);
            mRequestQueue.add(request);
        }
        else
        {
            FetchTask<GetIssueHyperlinks> fetchTask = new FetchTask<>(context, url, listener, GetIssueHyperlinks.class, errorListener);
            fetchTask.execute();
        }
    }// fetchIssueHyperlinks()

    /**
     * Get the hyperlinks to an issue. This method runs synchronously on the thread it is called on.
     * You MUST NOT call this on the main UI thread.
     *
     * @param context
     * @param issue
     * @param customBuild
     * @return
     */
    public GetIssueHyperlinks getIssueHyperlinksSync(Context context, Issue issue,
                                                     boolean customBuild)
    {
        // Reads only through IssueTracker.loadResponse; nothing is queued. Any exception, or no
        // stored text, gives null.
        GetIssueHyperlinks hyperlinks = null;
        UserSession.UserDetails userDetails = UserSession.loadUserDetails(context);

        try
        {

            // Built by the same helper as fetchIssueHyperlinks, so the same customBuild value
            // finds the same stored response.
            String url = IssueHyperlinksUrl.buildHyperlinksUrl(mBaseUrl, context, issue,customBuild,
                    userDetails, getDefaultParameters(context));
            String text = IssueTracker.loadResponse(context, url);

            hyperlinks = new com.google.gson.Gson().fromJson(text, GetIssueHyperlinks.class);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return hyperlinks;
    }// getIssueHyperlinksSync()

    /**
     * Clear the issue hyperlinks from the issue tracker.
     *
     * @param context
     * @param issue
     * @param customBuild
     */
    public void clearIssueHyperlinks(Context context, Issue issue, boolean customBuild)
    {
        UserSession.UserDetails userDetails = UserSession.loadUserDetails(context);
        // Must match the URL used when fetching, including customBuild, or the wrong entry (or
        // none) is cleared.
        String url = IssueHyperlinksUrl.buildHyperlinksUrl(mBaseUrl, context, issue,customBuild,
                userDetails, getDefaultParameters(context));
        IssueTracker.clearResponse(context, url);
    }//clearHyperlinks()

    /**
     * Search the text of a single issue.
     *
     * @param context
     * @param searchChars
     * @param issueId
     * @param listener
     * @param errorListener
     */

    public void searchIssues(Context context,
                             String searchChars, int issueId,
                             Response.Listener<SearchIssueResults> listener,
                             Response.ErrorListener errorListener)
    {

        // With no context nothing is queued and errorListener receives null.
        if (context == null) errorListener.onErrorResponse(null);
        else
        {
            // Uri.encode escapes the user's text so spaces, '&' and '=' cannot break the query,
            // e.g. "a&b c" becomes "a%26b%20c".
            String encoded = Uri.encode(searchChars);
            String url = ISSUE_SEARCH_URL + encoded + "&issue=" + issueId + getDefaultParameters(context);
            ApiRequest<SearchIssueResults> request = new ApiRequest<>(url, SearchIssueResults.class, null, listener, errorListener, context, false);
            mRequestQueue.add(request);
        }
    }

    /**
     * Search the text of all issues of a title.
     *
     * @param context
     * @param searchChars
     * @param titleId
     * @param listener
     * @param errorListener
     */

    public void searchTitles(Context context,
                             String searchChars, String titleId,
                             Response.Listener<SearchTitleResults> listener,
                             Response.ErrorListener errorListener)
    {

        if (context == null) errorListener.onErrorResponse(null);
        else
        {
            String encoded = Uri.encode(searchChars);
            String url = TITLE_SEARCH_URL + encoded + "&title=" + titleId + getDefaultParameters(
                    context);
            ApiRequest<SearchTitleResults> request = new ApiRequest<>(url, SearchTitleResults.class, null, listener, errorListener, context, false);
            mRequestQueue.add(request);
        }
    }

    /**
     * Fetch data for this Issue in the logged in users region, if one is available. The GetTextMode
     * object will have count = 0 if there is no data for this issue in their region, else the GetTextMode
     * object will have the page ids in TextMode mode for the user.
     *
     * @param context
     * @param issueId
     * @param listener
     * @param errorListener
     */
    public void fetchTextMode(Context context, int issueId, Response.Listener<GetTextMode> listener
            , Response.ErrorListener errorListener)
    {
        // The issue id is a path segment here, e.g. ".../textmode/index/1234", and no default
        // parameters are appended.
        String url = mBaseUrl + TEXT_MODE_PATH + issueId;

        ApiRequest<GetTextMode> request = new ApiRequest<>(
                url, GetTextMode.class, null, listener, errorListener, context, false);
        mRequestQueue.add(request);
    }

    /**
     * Method to call the app version check service
     */
    public void checkAppVersion(Context context, String titleGuid, Response.Listener<GetAppVersion> successListener
            , Response.ErrorListener errorListener)
    {
        if (context == null) errorListener.onErrorResponse(null);
        else
        {
            String url = mBaseUrl + APP_VERSION_PATH + titleGuid + getDefaultParameters(context);

            ApiRequest<GetAppVersion> request = new ApiRequest<>(
                    url, GetAppVersion.class, null, successListener,
                    errorListener, context, false);
            mRequestQueue.add(request);
        }
    }
}
