/*
 * Builds query-string URLs for a magazine store backend and sends them through one shared Volley
 * request queue, delivering parsed results to the caller's Volley listeners. Each public method
 * checks its context or the stored user session, then joins mBaseUrl, a path constant, the call's
 * values and usually the inherited default parameters. Login, registration and purchase calls go
 * straight onto the queue, several with the shorter retry policy. Feed calls choose between a live
 * ApiRequest and a FetchTask, based on the caller's ignoreCache flag, a per-URL timestamp in the
 * default SharedPreferences and whether the device is online. Callers obtain the single instance
 * through getInstance, which keeps the queue and base URL shared across the app.
 */
package com.dorvavo.magclonerbase.api;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.android.volley.toolbox.Volley;
import com.android.volley.Response;
import com.dorvavo.magclonerreader.datamodel.GetSubscriptions;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.pocketmags.GetIssueMagazine;
import com.dorvavo.magclonerreader.datamodel.pocketmags.GetPMPointsData;
import com.dorvavo.magclonerreader.datamodel.pocketmags.GetPromotions;
import com.dorvavo.magclonerreader.datamodel.pocketmags.GetRecommendedTitles;
import com.dorvavo.magclonerreader.datamodel.pocketmags.GetStoreCategories;
import com.dorvavo.magclonerreader.datamodel.post.ReferralData;
import com.dorvavo.magclonerreader.datamodel.v5.BaseJsonResponse;
import com.dorvavo.magclonerreader.datamodel.v5.GetLogin;
import com.dorvavo.magclonerreader.datamodel.v5.GetMagazines;
import com.dorvavo.magclonerreader.datamodel.v5.GetPrintSubs;
import com.dorvavo.magclonerreader.datamodel.v5.GetPublisherTitles;
import com.dorvavo.magclonerreader.datamodel.v5.PurchaseIssueResponse;
import com.dorvavo.magclonerreader.network.ApiRequest;
import com.dorvavo.magclonerreader.network.BaseApi;
import com.dorvavo.magclonerreader.network.GsonRequest;
import com.dorvavo.magclonerreader.session.UserSession;
import com.dorvavo.magclonerreader.util.AppHelper;
import com.dorvavo.magclonerreader.util.AppUtils;
import com.dorvavo.magclonerreader.util.DebugLog;
import com.triactivemedia.bcfc.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * Relies on BaseApi for mRequestQueue, mBaseUrl, shortRetryPolicy, FetchTask and the URL helpers
 * such as getAppType, getUserGuid, getUserToken and getDefaultParameters.
 */
public class MagazineApi extends BaseApi {

    /**
     * Every path except sendReferralLinkPath ends with its first query key and '=', so callers
     * append the first value directly and begin each later parameter with '&';
     * sendReferralLinkPath has no query because its data travels in the request body.
     */
    private static final String createAutoRenewablePath = "/createsubscription/CreateAndroidAutoRenewableSubscription2?userGuid=";
    private static final String createCreditSubscriptionPath = "/androidpurchase/CreateAndroidCreditBaseSubscription?userGuid=";

    private static final String amazonIssuePurchasePath = "/amazonpurchase/issuepurchase?loginstoreid=";
    private static final String amazonCreateSubscriptionPath = "/amazonpurchase/createsubscription?loginstoreid=";

    private static final String publisherTitlesPath = "/GetPublisherInfo/GetPublisherTitlesInfo?titleguid=";
    private static final String printSubscriptionInfoPath = "/getsubscriptioninfo/getprintsubscriptioninfo?titleGuid=";
    private static final String categoriesPath = "/getcategories/getcategories?storeid=";
    private static final String subCategoryTitlesPath = "/gettitlesforsubcategory/gettitlesforsubcategory?storeid=";

    private static final String topCategoryIssuesPath = "/getcategories/GetTopCategoryIssuesPaged?storeid=";
    private static final String latestCategoryIssuesPath = "/GetCategories/GetLatestCategoryIssuesPaged?StoreId=";
    private static final String topSubscriptionsPath = "/GetTopsubscriptions/GetTopsubscriptions?storeid=";
    private static final String featuredIssuesPath = "/GetIssues/GetFeaturedIssues?storeid=";
    private static final String searchPath = "/search/searchV2?storeid=";
    private static final String pmPromotionsPath = "/getpmpromotions/getpmpromotions?storeid=";
    private static final String crossPromotionsPath = "/GetCrossPromotions/GetRandomTitlesFromTitleSubCategory?storeid=";
    private static final String allUserTitlesPath = "/getallusertitles/getallusertitles?storeid=";
    private static final String userLatestIssuesPath = "/GetLatestIssues/GetUserLatestIssues?storeid=";
    private static final String recommendedUserTitlesPath = "/GetIssues/GetRecommendedUserTitles?storeid=";
    private static final String userPointBalancePath = "/Points/GetUserPointBalance?userGuid=";
    private static final String userPendingPointsPath = "/Points/GetUserPendingPoints?userGuid=";
    private static final String complimentaryIssuesPath = "/GetComplimentaryIssues/GetRegistrationComplimentaryIssues?storeid=";

    private static final String isAnUserPath = "/login/IsAnUser?storeid=";
    private static final String useGiftCodePath = "/Gifts/UseGiftCode?storeid=";
    private static final String useGiftCodePmPath = "/Gifts/UseGiftCodePM?storeid=";
    private static final String sendReferralLinkPath = "/Android/SendReferralLink";

    private static final String subscriptionInfoPath = "/GetSubscriptionInfo/GetSubscriptionInfo?titleGuid=";
    private static final String missingInAppPath = "/amazon/missinginapp?appname=";

    private static final String androidIdSignInPath = "/Android/AndroidIdSignIn?loginstoreid=";
    private static final String registerAnonAndroidPath = "/android/RegisterAnonAndroidUser?loginstoreid=";
    private static final String linkAndroidAccountsPath = "/android/androidLinkAccounts?loginstoreid=";
    private static final String androidRegisterPath = "/Android/AndroidRegister?loginstoreid=";
    private static final String userOptInPath = "/UserOptIn/UserOptInAndroid?userGuid=";
    private static final String amazonIdSignInPath = "/Amazon/AmazonIdSignIn?loginstoreid=";
    private static final String amazonRegisterPath = "/Amazon/AmazonRegister?loginstoreid=";
    private static final String amazonLinkAccountsPath = "/Amazon/AmazonLinkAccounts?loginstoreid=";
    private static final String registerAnonAmazonPath = "/amazon/RegisterAnonAmazonUser?loginstoreid=";
    private static final String loginPmPath = "/Login/LoginPmAndroid?storeid=";
    private static final String loginProofingPath = "/Login/LoginProofingApp?storeid=";

    private static final String creditPurchasePath = "/SubscriptionCreditPurchase/SubscriptionCreditPurchase?userGuid=";
    private static final String freeApplePurchasePath = "/Purchase/CreateFreeAppleUserPurchase?userGuid=";
    private static final String issuePurchasePath = "/AndroidPurchase/IssuePurchase?userGuid=";


    /**
     * Lazily created on the first getInstance call and then reused, so the request queue and base
     * URL are built once per process.
     */
    private static MagazineApi instance = null;

    /**
     * Passes the application context to the constructor, so the long-lived instance holds no
     * Activity; a context given on later calls only matters to the individual request methods.
     */
    public static MagazineApi getInstance(Context context){
        if (instance == null)
            instance = new MagazineApi(context.getApplicationContext());

        return instance;
    }

    protected MagazineApi(Context context) {
        // Volley.newRequestQueue creates and starts the queue that every method in this class adds
        // its requests to.
        mRequestQueue = Volley.newRequestQueue(context);
        if(AppHelper.isStoreVariant(context)) {
            mBaseUrl = serverUrl("https://appservice.example");
        } else {
            mBaseUrl = serverUrl("https://appservice.example");
        }
    }

    // Publisher info calls
    public void fetchPublisherTitles(Context context, String titleGuid, Response.Listener<GetPublisherTitles> listener, Response.ErrorListener errorListener) {
        // Example: mBaseUrl + "/GetPublisherInfo/GetPublisherTitlesInfo?titleguid=" + the GUID +
        // the default parameters; the GUID is appended without encoding.
        String url = mBaseUrl
                + publisherTitlesPath
                + titleGuid
                + getDefaultParameters(context);
        // Goes to the network on every call, with no refresh check and no FetchTask fallback.
        mRequestQueue.add(new ApiRequest(url, GetPublisherTitles.class, null, listener, errorListener, context, false));
    }

    /**
     * Same URL pattern as fetchPublisherTitles with the print-subscription path, sent straight to
     * the queue.
     */
    public void fetchPrintSubscriptions(Context context, String titleGuid, Response.Listener<GetPrintSubs> listener, Response.ErrorListener errorListener){
        String url = mBaseUrl
                + printSubscriptionInfoPath
                + titleGuid
                + getDefaultParameters(context);

        mRequestQueue.add(new ApiRequest(url, GetPrintSubs.class, null, listener, errorListener, context, false));
    }

    // Subscription / library info calls
    public void fetchSubscriptions(Context context, Magazine magazine, Response.Listener<GetSubscriptions> listener, Response.ErrorListener errorListener, boolean ignoreCache) {
        // The user GUID comes from the saved session, so this call only works after a login or
        // registration has stored user details.
        UserSession.UserDetails details = UserSession.loadUserDetails(context);

        // Returns without calling either listener when there is no session or no magazine, so a
        // caller waiting on a callback gets none.
        if (details == null || magazine == null)
            return;

        String userGuid = details.getUserGuid();

        String url = mBaseUrl
                + subscriptionInfoPath
                + magazine.getTitleGuid()
                + "&storeid="
                + getAppType(context)
                + "&userGuid="
                + userGuid
                + getDefaultParameters(context);

        // Only an explicit ignoreCache while online reaches the network; unlike the feed calls
        // there is no daily refresh check, so without ignoreCache the URL always goes to
        // FetchTask.
        if(ignoreCache && AppUtils.isOnline(context)) {
            mRequestQueue.add(new ApiRequest(url, GetSubscriptions.class, null, listener, errorListener, context, true));
        } else {
            FetchTask<GetSubscriptions> fetchTask = new FetchTask<>(context, url, listener, GetSubscriptions.class, errorListener);
            fetchTask.execute();
        }
    }

    // Login / Register calls
    public void signInWithDeviceId(Context context, Response.Listener<GetLogin> listener, Response.ErrorListener errorListener) {
        // A null context is reported as an error with a null VolleyError, so error listeners must
        // handle a null argument.
        if(context == null) {
            errorListener.onErrorResponse(null);
            return;
        }

        String url;
        // Amazon builds identify the device with getUserGuid sent as amazonId plus the package
        // name; other builds send getUserToken as androidid.
        if(AppUtils.isAmazon(context)) {
            url = mBaseUrl
                    + amazonIdSignInPath
                    + getAppType(context)
                    + "&amazonId="
                    + getUserGuid(context)
                    + "&appPackage="
                    + context.getPackageName();
        } else {
            url = mBaseUrl
                    + androidIdSignInPath
                    + getAppType(context)
                    + "&androidid="
                    + getUserToken(context);
        }

        // Uses shortRetryPolicy, as the other sign-in, registration and purchase calls do, instead
        // of the default policy used by the feed calls.
        mRequestQueue.add(new ApiRequest(url, GetLogin.class, null, listener, errorListener, context, true, shortRetryPolicy));
    }

    public void registerAnonAndroidUser(Context context, Response.Listener<GetLogin> listener, Response.ErrorListener errorListener){
        if(context == null) {
            errorListener.onErrorResponse(null);
            return;
        }

        // Creates an anonymous account keyed on the device token; the device parameter is always
        // the literal "android".
        String url = mBaseUrl
                + registerAnonAndroidPath
                + getAppType(context)
                + "&androidid="
                + getUserToken(context)
                + "&device="
                + "android";

        mRequestQueue.add(new ApiRequest(url, GetLogin.class, null, listener, errorListener, context, true, shortRetryPolicy));
    }

    public void linkAndroidAccounts(Context context, String email, Response.Listener<BaseJsonResponse> listener, Response.ErrorListener errorListener) {
        if(context == null) {
            errorListener.onErrorResponse(null);
            return;
        }

        String url;
        if(AppUtils.isAmazon(context)) {
            url = mBaseUrl
                    + amazonLinkAccountsPath
                    + getAppType(context)
                    + "&email="
                    + Uri.encode(email)
                    + "&amazonid="
                    + getUserGuid(context)
                    + "&apppackage="
                    + context.getPackageName();
        } else {
            url = mBaseUrl
                    + linkAndroidAccountsPath
                    + getAppType(context)
                    + "&email="
                    + Uri.encode(email)
                    + "&androidid="
                    + getUserToken(context);
        }

        mRequestQueue.add(new ApiRequest(url, BaseJsonResponse.class, null, listener, errorListener, context, true, shortRetryPolicy));
    }

    /**
     * Registers a full account; names and email are encoded in the URL, the opt-in flags are
     * appended as "true" or "false", and the password is sent only in the form body.
     */
    public void registerUser(Context context, String firstName, String lastName, String email, String password, boolean optin, boolean partnerOptIn, Response.Listener<BaseJsonResponse> listener, Response.ErrorListener errorListener){
        if(context == null) {
            errorListener.onErrorResponse(null);
            return;
        }

        // The password goes in the body of a POST, not in the URL.
        Map<String, String> form = Collections.singletonMap("password", password);
        String url;

        if(AppUtils.isAmazon(context)) {
            // An empty device identifier is reported as an error before any URL is built, since
            // the server links the new account to that identifier.
            if(getUserGuid(context).equals("")){
                errorListener.onErrorResponse(null);
                return;
            }

            url = mBaseUrl
                    + amazonRegisterPath
                    + getAppType(context)
                    + "&firstname="
                    + Uri.encode(firstName)
                    + "&lastname="
                    + Uri.encode(lastName)
                    + "&email="
                    + Uri.encode(email)
                    + "&optIn="
                    + optin
                    + "&partnerOptIn="
                    + partnerOptIn
                    + "&amazonid="
                    + getUserGuid(context)
                    + "&apppackage="
                    + context.getPackageName();
        } else {
            if(getUserToken(context).equals("")) {
                errorListener.onErrorResponse(null);
                return;
            }

            url = mBaseUrl
                    + androidRegisterPath
                    + getAppType(context)
                    + "&firstname="
                    + Uri.encode(firstName)
                    + "&lastname="
                    + Uri.encode(lastName)
                    + "&email="
                    + Uri.encode(email)
                    + "&optIn="
                    + optin
                    + "&partnerOptIn="
                    + partnerOptIn
                    + "&androidId="
                    + getUserToken(context);
        }

        // Passing the form map makes this a request with a body, unlike the calls above that pass
        // null for it.
        mRequestQueue.add(new ApiRequest(url, BaseJsonResponse.class, form, listener, errorListener, context, true, shortRetryPolicy));
    }

    public void registerAnonAmazonUser(Context context, Response.Listener<BaseJsonResponse> listener, Response.ErrorListener errorListener){
        if(context == null) {
            errorListener.onErrorResponse(null);
            return;
        }

        // Unlike registerAnonAndroidUser, the Amazon variant also sends the package name and
        // identifies the device with getUserGuid.
        String appPackage = context.getPackageName();

        String url = mBaseUrl
                + registerAnonAmazonPath
                + getAppType(context)
                + "&amazonid="
                + getUserGuid(context)
                + "&device="
                + "android"
                + "&appPackage="
                + appPackage;

        mRequestQueue.add(new ApiRequest(url, BaseJsonResponse.class, null, listener, errorListener, context, true, shortRetryPolicy));
    }

    /**
     * Returns true only when a request was queued and false for a null context or missing session;
     * the server's reply is never delivered anywhere because both listeners are null.
     */
    public boolean sendUserOptIn(Context context, String registrationId, boolean optIn, boolean partnerOptIn) {
        if(context == null) {
            return false;
        }

        // The title GUID is read from the app's string resources rather than from a magazine
        // object.
        String titleGuid = context.getString(R.string.guid);

        UserSession.UserDetails userDetails = UserSession.loadUserDetails(context);

        // Requires a session with a non-null, non-empty user GUID, since that GUID is the first
        // query value.
        if(userDetails != null && userDetails.getUserGuid() != null && !userDetails.getUserGuid().equals("")) {
            // The flags are sent as "1" or "0" here, while registerUser sends the same kind of
            // flags as "true" or "false".
            String url = mBaseUrl
                    + userOptInPath
                    + userDetails.getUserGuid()
                    + "&registrationId="
                    + registrationId
                    + "&titleGuid="
                    + titleGuid
                    + "&optin="
                    + (optIn ? "1" : "0")
                    + "&partnerOptIn="
                    + (partnerOptIn ? "1" : "0")
                    + getDefaultParameters(context);

            mRequestQueue.add(new ApiRequest(url, BaseJsonResponse.class, null, null, null, context, true));
            return true;
        }
        return false;
    }

    /**
     * Chooses between two login endpoints; both carry the encoded email in the URL and the
     * password in the form body.
     */
    public void login(Context context, String email, String password, Response.Listener<GetLogin> listener, Response.ErrorListener errorListener){
        if(context == null) {
            errorListener.onErrorResponse(null);
            return;
        }

        // The password goes in the body of a POST, not in the URL.
        Map<String, String> form = Collections.singletonMap("password", password);
        String url;
        // When the flag is set, the proofing endpoint is used and the app's title GUID is added so
        // the server can tie the login to this title.
        if(AppHelper.isFlagSet(context)){
            url = mBaseUrl + loginProofingPath
                    + getAppType(context)
                    + "&email="
                    + Uri.encode(email)
                    + "&titleGuid="
                    + context.getString(R.string.guid)
                    + getDefaultParameters(context);
        } else {
            url = mBaseUrl + loginPmPath
                    + getAppType(context)
                    + "&email="
                    + Uri.encode(email)
                    + getDefaultParameters(context);
        }

        mRequestQueue.add(new ApiRequest(url, GetLogin.class, form, listener, errorListener, context, true, shortRetryPolicy));
    }

    // Purchase calls
    public void purchaseSubscriptionCredit(Context context, int issueId, Response.Listener<PurchaseIssueResponse> listener, Response.ErrorListener errorListener) {
        // All purchase calls below that load details do nothing at all when there is no session:
        // no request is sent and neither listener is called.
        UserSession.UserDetails details = UserSession.loadUserDetails(context);

        if(details != null) {

            String userGuid = details.getUserGuid();

            // Example with issueId 42: mBaseUrl +
            // "/SubscriptionCreditPurchase/SubscriptionCreditPurchase?userGuid=" + guid +
            // "&issueId=42" + the default parameters.
            String url = mBaseUrl + creditPurchasePath + userGuid +
                    "&issueId=" + issueId
                    + getDefaultParameters(context);

            mRequestQueue.add(new ApiRequest(url, PurchaseIssueResponse.class, null, listener, errorListener, context, true, shortRetryPolicy));
        }
    }

    /**
     * Same shape as purchaseSubscriptionCredit with a different path, also retried with
     * shortRetryPolicy.
     */
    public void createFreeApplePurchase(Context context, int issueId, Response.Listener<PurchaseIssueResponse> listener, Response.ErrorListener errorListener) {
        UserSession.UserDetails details = UserSession.loadUserDetails(context);

        if(details != null) {

            String userGuid = details.getUserGuid();

            String url = mBaseUrl + freeApplePurchasePath + userGuid +
                    "&issueId=" + issueId + getDefaultParameters(context);

            mRequestQueue.add(new ApiRequest(url, PurchaseIssueResponse.class, null, listener, errorListener, context, true, shortRetryPolicy));
        }
    }

    public void purchaseIssueAndroid(Context context, String purchaseData, String dataSignature, Response.Listener<PurchaseIssueResponse> listener, Response.ErrorListener errorListener){
        UserSession.UserDetails details = UserSession.loadUserDetails(context);

        if(details != null) {

            String userGuid = details.getUserGuid();

            // The purchase JSON and its signature follow the userGuid in the query, then the store
            // id and the default parameters.
            String url = mBaseUrl + issuePurchasePath + userGuid +
                    "&jsonData=" + purchaseData + "&signature=" + dataSignature + "&storeid=" + getAppType(context)
                    + getDefaultParameters(context);

            mRequestQueue.add(new ApiRequest(url, PurchaseIssueResponse.class, null, listener, errorListener, context, true, shortRetryPolicy));
        }
    }

    /**
     * Sends the subscription purchase details as query values, with getPlatform and
     * getLocaleParams appended instead of getDefaultParameters.
     */
    public void createAutoRenewableSubscription(Context context, String titleSubscriptionId, String transactionId, String subToken, String packageName, String subName, Response.Listener<BaseJsonResponse> listener, Response.ErrorListener errorListener){
        UserSession.UserDetails details = UserSession.loadUserDetails(context);

        if(details != null){
            String userGuid = details.getUserGuid();

            String url = mBaseUrl + createAutoRenewablePath + userGuid +
                    "&titleSubscriptionId=" + titleSubscriptionId +
                    "&storeid=" + getAppType(context) +
                    "&platform=" + getPlatform(context) +
                    "&transactionid=" + transactionId +
                    "&subToken=" + subToken +
                    "&packagename=" + packageName +
                    "&subname=" + subName + getLocaleParams();

            mRequestQueue.add(new ApiRequest(url, BaseJsonResponse.class, null, listener, errorListener, context, true, shortRetryPolicy));
        }
    }

    public void createCreditBaseSubscription(Context context, String titleGuid, int titleSubscriptionId, String purchaseData, String dataSignature, Response.Listener<BaseJsonResponse> listener, Response.ErrorListener errorListener){
        UserSession.UserDetails details = UserSession.loadUserDetails(context);

        if(details != null){
            String userGuid = details.getUserGuid();

            // The locale parameters come before the default parameters, and both follow the signed
            // purchase data in the query.
            String url = mBaseUrl + createCreditSubscriptionPath + userGuid +
                    "&titleGuid=" + titleGuid +
                    "&titleSubscriptionId=" + titleSubscriptionId +
                    "&jsonData=" + purchaseData +
                    "&signature=" + dataSignature +
                    "&storeid=" + getAppType(context) +
                    getLocaleParams()
                    + getDefaultParameters(context);


            // Logs the full URL, including purchase data and signature, through DebugLog at
            // verbose level.
            DebugLog.verbose("SeverData", url);

            mRequestQueue.add(new ApiRequest(url, BaseJsonResponse.class, null, listener, errorListener, context, true, shortRetryPolicy));
        }
    }

    /**
     * Unlike the other purchase calls, failures before the request (null context, empty Amazon id)
     * are reported through the error listener.
     */
    public void purchaseAmazonIssue(Context context, String sku, String purchaseToken, boolean free, Response.Listener<PurchaseIssueResponse> listener, Response.ErrorListener errorListener) {
        if(context == null) {
            errorListener.onErrorResponse(null);
            return;
        }

        if(getUserGuid(context).equals("")) {
            errorListener.onErrorResponse(null);
            return;
        }

        // Encoding the token keeps characters such as '&', '=' or '+' from splitting or changing
        // the query.
        purchaseToken = Uri.encode(purchaseToken);

        // getAppType is sent twice, as loginstoreid and as storeId; free is appended as "true" or
        // "false".
        String url = mBaseUrl + amazonIssuePurchasePath + getAppType(context) +
                "&storeId=" + getAppType(context) +
                "&amazonid=" + getUserGuid(context) +
                "&packageName=" + context.getPackageName() +
                "&purchaseToken=" + purchaseToken +
                "&sku=" + sku +
                "&free=" + free;

        url += getDefaultParameters(context);

        mRequestQueue.add(new ApiRequest(url, PurchaseIssueResponse.class, null, listener, errorListener, context, true, shortRetryPolicy));
    }

    /**
     * Same checks and encoding as purchaseAmazonIssue, but no default parameters are added to this
     * URL.
     */
    public void createAmazonSubscription(Context context, String purchaseToken, Response.Listener<BaseJsonResponse> listener, Response.ErrorListener errorListener) {
        if(context == null) {
            errorListener.onErrorResponse(null);
            return;
        }

        if(getUserGuid(context).equals("")) {
            errorListener.onErrorResponse(null);
            return;
        }

        purchaseToken = Uri.encode(purchaseToken);

        String url = mBaseUrl + amazonCreateSubscriptionPath + getAppType(context) +
                "&storeId=" + getAppType(context) +
                "&amazonid=" + getUserGuid(context) +
                "&packageName=" + context.getPackageName() +
                "&purchaseToken=" + purchaseToken;

        mRequestQueue.add(new ApiRequest(url, BaseJsonResponse.class, null, listener, errorListener, context, true, shortRetryPolicy));
    }

    /**
     * Sends the app name and the report body as query parameters; nothing is returned to the
     * caller since the request has no listeners.
     */
    public void reportMissingInAppPurchases(Context context, String appName, String body){
        String url;
        try {
            // URLEncoder uses form encoding, so spaces become '+' (e.g. "my app" becomes
            // "my+app"), unlike Uri.encode elsewhere in this class, which gives "%20".
            url = mBaseUrl + missingInAppPath + URLEncoder.encode(appName, "UTF-8") + "&missingiaps=" + URLEncoder.encode(body, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If encoding throws, nothing is sent; the stack trace is the only trace left of the
            // report.
            e.printStackTrace();
            return;
        }

        // Null listeners make this a one-way report whose outcome is not observed.
        mRequestQueue.add(new ApiRequest(url, BaseJsonResponse.class, null, null, null, context, false));
    }

    /**
     * FEED CALLS BELOW
     */

    public void fetchStoreCategories(Context context, Response.Listener<GetStoreCategories> listener, Response.ErrorListener errorListener, boolean ignoreCache) {
        // From here the feed calls share one rule: a null context goes to the error listener,
        // while a missing session (where checked) returns with no callback.
        if(context == null) {
            errorListener.onErrorResponse(null);
            return;
        }

        String url = mBaseUrl
                + categoriesPath
                + getAppType(context)
                + getDefaultParameters(context);

        // Network when ignoreCache is true or a day has passed since this exact URL was last due,
        // and only when online; otherwise FetchTask. With ignoreCache true, isRefreshDue is
        // skipped by short-circuit and the stored time is left unchanged.
        if((ignoreCache || isRefreshDue(context, url)) && AppUtils.isOnline(context)) {
            mRequestQueue.add(new ApiRequest(url, GetStoreCategories.class, null, listener, errorListener, context, false));
        } else {
            FetchTask<GetStoreCategories> fetchTask = new FetchTask<>(context, url, listener, GetStoreCategories.class, errorListener);
            fetchTask.execute();
        }
    }

    /**
     * Sends the fixed store id 12 rather than getAppType, so this call does not vary with the
     * app's store type.
     */
    public void fetchSubCategoryTitles(Context context, int subCatId, Response.Listener<GetMagazines> listener, Response.ErrorListener errorListener, boolean ignoreCache) {
        if(context == null) {
            errorListener.onErrorResponse(null);
            return;
        }

        // The sub-category id is part of the URL, so each sub-category keeps its own refresh
        // timestamp.
        String url = mBaseUrl
                + subCategoryTitlesPath
                + 12
                + "&subcategoryid="
                + subCatId
                + getDefaultParameters(context);

        if((ignoreCache || isRefreshDue(context, url)) && AppUtils.isOnline(context)) {
            mRequestQueue.add(new ApiRequest(url, GetMagazines.class, null, listener, errorListener, context, false));
        } else {
            FetchTask<GetMagazines> fetchTask = new FetchTask<>(context, url, listener, GetMagazines.class, errorListener);
            fetchTask.execute();
        }
    }

    /**
     * The magazine must be non-null because its title GUID is read while building the URL; the
     * amount is fixed at 30.
     */
    public void fetchCrossPromotionTitles(Context context, Magazine magazine, Response.Listener<GetMagazines> listener, Response.ErrorListener errorListener, boolean ignoreCache) {
        if(context == null) {
            errorListener.onErrorResponse(null);
            return;
        }

        String url = mBaseUrl
                + crossPromotionsPath
                + 12
                + "&titleGuid="
                + magazine.getTitleGuid()
                + "&amount="
                + 30
                + getDefaultParameters(context);

        if((ignoreCache || isRefreshDue(context, url)) && AppUtils.isOnline(context)) {
            mRequestQueue.add(new ApiRequest(url, GetMagazines.class, null, listener, errorListener, context, false));
        } else {
            FetchTask<GetMagazines> fetchTask = new FetchTask<>(context, url, listener, GetMagazines.class, errorListener);
            fetchTask.execute();
        }
    }

    /**
     * The store id comes from the caller here, while the days window is fixed at 7 inside the
     * query string.
     */
    public void fetchTopCategoryIssues(Context context, int catId, int page, int storeId, int amount, Response.Listener<GetIssueMagazine> listener, Response.ErrorListener errorListener, boolean ignoreCache) {
        if(context == null) {
            errorListener.onErrorResponse(null);
            return;
        }

        UserSession.UserDetails details = UserSession.loadUserDetails(context);

        // Returns with no callback when there is no session, because the URL needs the user GUID.
        if(details == null)
            return;

        String userGuid = details.getUserGuid();

        // Example with storeId 11, amount 20, page 2, catId 5:
        // "...?storeid=11&days=7&amount=20&userGuid=" + guid + "&page=2&categoryid=5" + defaults.
        String url = mBaseUrl
                + topCategoryIssuesPath
                + storeId
                + "&days=7&amount="
                + amount
                + "&userGuid="
                + userGuid
                + "&page="
                + page
                + "&categoryid="
                + catId
                + getDefaultParameters(context);

        // Page and amount are part of the URL, so each page is a separate preference key with its
        // own daily refresh clock.
        if((ignoreCache || isRefreshDue(context, url)) && AppUtils.isOnline(context)) {
            mRequestQueue.add(new ApiRequest(url, GetIssueMagazine.class, null, listener, errorListener, context, false));
        } else {
            FetchTask<GetIssueMagazine> fetchTask = new FetchTask<>(context, url, listener, GetIssueMagazine.class, errorListener);
            fetchTask.execute();
        }
    }

    /**
     * Same as fetchTopCategoryIssues except the store id is fixed at 11 instead of being passed
     * in.
     */
    public void fetchLatestCategoryIssues(Context context, int categoryId, int page, int amount, Response.Listener<GetIssueMagazine> listener, Response.ErrorListener errorListener, boolean ignoreCache) {
        if(context == null) {
            errorListener.onErrorResponse(null);
            return;
        }

        UserSession.UserDetails details = UserSession.loadUserDetails(context);

        if(details == null)
            return;

        String userGuid = details.getUserGuid();

        String url = mBaseUrl
                + latestCategoryIssuesPath
                + 11
                + "&days=7&amount="
                + amount
                + "&userGuid="
                + userGuid
                + "&page="
                + page
                + "&categoryid="
                + categoryId
                + getDefaultParameters(context);

        if((ignoreCache || isRefreshDue(context, url)) && AppUtils.isOnline(context)) {
            mRequestQueue.add(new ApiRequest(url, GetIssueMagazine.class, null, listener, errorListener, context, false));
        } else {
            FetchTask<GetIssueMagazine> fetchTask = new FetchTask<>(context, url, listener, GetIssueMagazine.class, errorListener);
            fetchTask.execute();
        }
    }

    /**
     * Needs no session; the store id is fixed at 11 and the amount at 30.
     */
    public void fetchTopSubscriptions(Context context, Response.Listener<GetMagazines> listener, Response.ErrorListener errorListener, boolean ignoreCache) {
        if(context == null) {
            errorListener.onErrorResponse(null);
            return;
        }

        // showAutoRenewables is the negation of isStorePackage, so a store package sends "false"
        // and any other build sends "true".
        String url = mBaseUrl
                + topSubscriptionsPath
                + 11
                + "&days=7&amount=30&"
                + "&showAutoRenewables=" + !AppHelper.isStorePackage(context)
                + getDefaultParameters(context);

        if((ignoreCache || isRefreshDue(context, url)) && AppUtils.isOnline(context)) {
            mRequestQueue.add(new ApiRequest(url, GetMagazines.class, null, listener, errorListener, context, false));
        } else {
            FetchTask<GetMagazines> fetchTask = new FetchTask<>(context, url, listener, GetMagazines.class, errorListener);
            fetchTask.execute();
        }
    }

    /**
     * Includes the user GUID, so the cached entry and refresh timestamp are per user as well as
     * per store.
     */
    public void fetchFeaturedIssues(Context context, Response.Listener<GetIssueMagazine> listener, Response.ErrorListener errorListener, boolean ignoreCache) {
        if (context == null) {
            errorListener.onErrorResponse(null);
            return;
        }

        UserSession.UserDetails details = UserSession.loadUserDetails(context);

        if(details == null)
            return;

        String userGuid = details.getUserGuid();

        String url = mBaseUrl
                + featuredIssuesPath
                + 11
                + "&userGuid="
                + userGuid
                + "&days=7"
                + getDefaultParameters(context);

        if((ignoreCache || isRefreshDue(context, url)) && AppUtils.isOnline(context)) {
            mRequestQueue.add(new ApiRequest(url, GetIssueMagazine.class, null, listener, errorListener, context, false));
        } else {
            FetchTask<GetIssueMagazine> fetchTask = new FetchTask<>(context, url, listener, GetIssueMagazine.class, errorListener);
            fetchTask.execute();
        }
    }

    /**
     * Uses the app's store type and the same showAutoRenewables rule as fetchTopSubscriptions.
     */
    public void fetchUserPromotions(Context context, Response.Listener<GetPromotions> listener, Response.ErrorListener errorListener, boolean ignoreCache) {
        if(context == null) {
            errorListener.onErrorResponse(null);
            return;
        }

        UserSession.UserDetails details = UserSession.loadUserDetails(context);

        if(details == null)
            return;

        String userGuid = details.getUserGuid();

        String url = mBaseUrl
                + pmPromotionsPath
                + getAppType(context)
                + "&userGuid="
                + userGuid
                + "&showAutoRenewables=" + !AppHelper.isStorePackage(context)
                + getDefaultParameters(context);

        if((ignoreCache || isRefreshDue(context, url)) && AppUtils.isOnline(context)) {
            mRequestQueue.add(new ApiRequest(url, GetPromotions.class, null, listener, errorListener, context, false));
        } else {
            FetchTask<GetPromotions> fetchTask = new FetchTask<>(context, url, listener, GetPromotions.class, errorListener);
            fetchTask.execute();
        }
    }

    /**
     * Same session, cache and refresh handling as the other feed calls, but with the app's store
     * type and no paging.
     */
    public void fetchAllUserTitles(Context context, Response.Listener<GetMagazines> listener, Response.ErrorListener errorListener, boolean ignoreCache) {
        if(context == null) {
            errorListener.onErrorResponse(null);
            return;
        }

        UserSession.UserDetails details = UserSession.loadUserDetails(context);

        if(details == null)
            return;

        String userGuid = details.getUserGuid();

        String url = mBaseUrl
                + allUserTitlesPath
                + getAppType(context)
                + "&userGuid="
                + userGuid
                + getDefaultParameters(context);

        if((ignoreCache || isRefreshDue(context, url)) && AppUtils.isOnline(context)) {
            mRequestQueue.add(new ApiRequest(url, GetMagazines.class, null, listener, errorListener, context, true));
        } else {
            FetchTask<GetMagazines> fetchTask = new FetchTask<>(context, url, listener, GetMagazines.class, errorListener);
            fetchTask.execute();
        }
    }

    /**
     * Always goes to the network and is never cached, since each query string produces a different
     * result; the query is encoded with Uri.encode.
     */
    public void searchTitles(Context context, String query, Response.Listener<GetMagazines> listener, Response.ErrorListener errorListener) {
        if(context == null) {
            errorListener.onErrorResponse(null);
            return;
        }

        UserSession.UserDetails details = UserSession.loadUserDetails(context);

        if(details == null)
            return;

        String userGuid = details.getUserGuid();

        String url = mBaseUrl
                + searchPath
                + 14
                + "&searchText="
                + Uri.encode(query)
                + "&userGuid="
                + userGuid
                + getDefaultParameters(context);

        mRequestQueue.add(new ApiRequest(url, GetMagazines.class, null, listener, errorListener, context, false));
    }

    /**
     * Fixed 7-day window and amount of 30, with the app's store type and the user GUID.
     */
    public void fetchLatestUserIssues(Context context, Response.Listener<GetIssueMagazine> listener, Response.ErrorListener errorListener, boolean ignoreCache) {
        if(context == null) {
            errorListener.onErrorResponse(null);
            return;
        }

        UserSession.UserDetails details = UserSession.loadUserDetails(context);

        if(details == null)
            return;

        String userGuid = details.getUserGuid();

        String url = mBaseUrl
                + userLatestIssuesPath
                + getAppType(context)
                + "&days=7&amount="
                + 30
                + "&userGuid="
                + userGuid
                + getDefaultParameters(context);

        if((ignoreCache || isRefreshDue(context, url)) && AppUtils.isOnline(context)) {
            mRequestQueue.add(new ApiRequest(url, GetIssueMagazine.class, null, listener, errorListener, context, true));
        } else {
            FetchTask<GetIssueMagazine> fetchTask = new FetchTask<>(context, url, listener, GetIssueMagazine.class, errorListener);
            fetchTask.execute();
        }
    }

    /**
     * Sends the app's store type as storeid and the fixed value 11 as filteredStoreId, with an
     * amount of 30.
     */
    public void fetchRecommendedTitles(Context context, Response.Listener<GetRecommendedTitles> listener, Response.ErrorListener errorListener, boolean ignoreCache) {
        if(context == null) {
            errorListener.onErrorResponse(null);
            return;
        }

        UserSession.UserDetails details = UserSession.loadUserDetails(context);

        if(details == null)
            return;

        String userGuid = details.getUserGuid();

        String url = mBaseUrl
                + recommendedUserTitlesPath
                + getAppType(context)
                + "&filteredStoreId="
                + 11
                + "&userGuid="
                + userGuid
                + "&amount="
                + 30
                + getDefaultParameters(context);

        if((ignoreCache || isRefreshDue(context, url)) && AppUtils.isOnline(context)) {
            mRequestQueue.add(new ApiRequest(url, GetRecommendedTitles.class, null, listener, errorListener, context, false));
        } else {
            FetchTask<GetRecommendedTitles> fetchTask = new FetchTask<>(context, url, listener, GetRecommendedTitles.class, errorListener);
            fetchTask.execute();
        }
    }

    /**
     * fetchPending picks between the pending-points and balance endpoints; both parse into
     * GetPMPointsData and neither is cached.
     */
    public void fetchPointsData(Context context, Response.Listener<GetPMPointsData> listener, Response.ErrorListener errorListener, boolean fetchPending) {
        if(context == null) {
            errorListener.onErrorResponse(null);
            return;
        }

        UserSession.UserDetails details = UserSession.loadUserDetails(context);

        if(details == null)
            return;

        String url;

        String userGuid = details.getUserGuid();

        // Both URLs have the same shape, the user GUID followed by the default parameters; only
        // the path differs.
        if(fetchPending) {
            url = mBaseUrl
                    + userPendingPointsPath
                    + userGuid
                    + getDefaultParameters(context);
        } else {
            url = mBaseUrl
                    + userPointBalancePath
                    + userGuid
                    + getDefaultParameters(context);
        }

        mRequestQueue.add(new ApiRequest(url, GetPMPointsData.class, null, listener, errorListener, context, false));
    }

    /**
     * Always fetched from the network; a missing session returns with no callback.
     */
    public void fetchRegistrationComplimentaryIssues(Context context, Response.Listener<GetIssueMagazine> listener, Response.ErrorListener errorListener) {
        if(context == null) {
            errorListener.onErrorResponse(null);
            return;
        }

        UserSession.UserDetails details = UserSession.loadUserDetails(context);

        if(details == null)
            return;

        String userGuid = details.getUserGuid();

        String url = mBaseUrl
                + complimentaryIssuesPath
                +getAppType(context)
                + "&userGuid="
                + userGuid
                + getDefaultParameters(context);

        mRequestQueue.add(new ApiRequest(url, GetIssueMagazine.class, null, listener, errorListener, context, true));
    }

    // extra helper methods

    // True when the URL was last requested more than a day ago; the check time is then stored
    private boolean isRefreshDue(Context context, String url){
        // Defaults to false so a URL checked within the last day keeps using the FetchTask path.
        boolean refresh = false;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Keyed on "REQUEST_" plus the full URL, so any change to a query value such as page or
        // user GUID starts a separate timer; a URL never seen reads 0.
        long storedValue = prefs.getLong("REQUEST_" + url, 0);
        long time = System.currentTimeMillis();

        // With a stored value of 0, 0 + 86,400,000 ms is below any current time, so the first
        // check is due; a URL stored at time T is not due again until after T + 86,400,000 ms.
        if(storedValue + AlarmManager.INTERVAL_DAY < time){
            refresh = true;
            SharedPreferences.Editor edit = prefs.edit();
            // The time is stored as soon as a refresh is judged due, before any request is made or
            // answered.
            edit.putLong("REQUEST_" + url, time);
            // commit writes synchronously, so the new timestamp is in place before this method
            // returns.
            edit.commit();
        }

        return refresh;
    }

    /**
     * Needs no session; only the store type and the encoded email are sent, and the request skips
     * the short retry policy.
     */
    public void checkIsUser(Context context, String email, Response.Listener<BaseJsonResponse> listener, Response.ErrorListener errorListener){
        if(context == null) {
            errorListener.onErrorResponse(null);
            return;
        }

        String url = mBaseUrl
                + isAnUserPath
                + getAppType(context)
                + "&email="
                + Uri.encode(email);

        mRequestQueue.add(new ApiRequest(url, BaseJsonResponse.class, null, listener, errorListener, context, true));
    }

    /**
     * Unlike most calls here, a missing session is reported to the error listener rather than
     * ignored; the magazine must be non-null.
     */
    public void useGiftCode(Context context, String code, Magazine magazine, Response.Listener<BaseJsonResponse> listener, Response.ErrorListener errorListener){
        if(context == null) {
            errorListener.onErrorResponse(null);
            return;
        }

        UserSession.UserDetails details = UserSession.loadUserDetails(context);

        if(details == null) {
            errorListener.onErrorResponse(null);
            return;
        }

        String url;
        // Store-variant builds use the PM gift-code endpoint; both URLs carry the same parameters
        // in the same order.
        if(AppHelper.isStoreVariant(context)) {
            url = mBaseUrl
                    + useGiftCodePmPath
                    + getAppType(context)
                    + "&userGuid="
                    + details.getUserGuid()
                    + "&titleGuid="
                    + magazine.getTitleGuid()
                    + "&giftcode="
                    + Uri.encode(code)
                    + getDefaultParameters(context);
        } else {
            url = mBaseUrl
                    + useGiftCodePath
                    + getAppType(context)
                    + "&userGuid="
                    + details.getUserGuid()
                    + "&titleGuid="
                    + magazine.getTitleGuid()
                    + "&giftcode="
                    + Uri.encode(code)
                    + getDefaultParameters(context);
        }

        mRequestQueue.add(new ApiRequest(url, BaseJsonResponse.class, null, listener, errorListener, context, true));
    }

    /**
     * Returns with no callback when there is no session, since the referral must carry the user
     * GUID.
     */
    public void sendReferralLink(Context context, String titleGuid, String referralUrl, Response.Listener<BaseJsonResponse> listener, Response.ErrorListener errorListener) {
        UserSession.UserDetails details = UserSession.loadUserDetails(context);
        
        if(details == null) {
            return;
        }

        // The user GUID, title GUID and referral URL are bundled into one object instead of query
        // parameters.
        ReferralData referralData = new ReferralData(details.getUserGuid(), titleGuid, referralUrl);

        String url = mBaseUrl + sendReferralLinkPath;
        // GsonRequest sends referralData as the request body, which is why the path carries no
        // query string.
        mRequestQueue.add(new GsonRequest(url, BaseJsonResponse.class, referralData, listener, errorListener));
    }
}
