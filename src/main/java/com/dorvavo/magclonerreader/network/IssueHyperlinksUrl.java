package com.dorvavo.magclonerreader.network;

import android.content.Context;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.session.UserSession;

/**
 * Builds the URL used to fetch and clear the hyperlinks of an issue.
 */
public class IssueHyperlinksUrl
{

    /**
     * Path of the hyperlinks endpoint.
     */
    private static final String HYPERLINKS_PATH = "/getIssueHyperlinks/getIssueHyperlinks_WithGuid?issueguid=";

    /**
     * A method used to generate a valid URL for the hyperlinks object so that it may be shared with
     * the issue tracker.
     * @param baseUrl Base URL of the API.
     * @param context
     * @param issue
     * @param customBuild
     * @param userDetails not used when building the URL
     * @param defaultParams parameters appended to the end of the URL
     * @return
     */
    public static String buildHyperlinksUrl(String baseUrl, Context context, Issue issue, boolean customBuild,
                                            UserSession.UserDetails userDetails, String defaultParams)
    {
        // fetchIssueHyperlinks, getIssueHyperlinksSync and clearIssueHyperlinks all build their
        // URL here, and the result is the key passed to IssueTracker. Any change to parameter
        // order or values stops stored responses from being found or cleared. Boolean customBuild
        // is written as "true" or "false".
        return baseUrl + HYPERLINKS_PATH + issue.getGuid() +
                "&titleguid=" + issue.getTitleGuid() +
                "&custombuild=" + customBuild + "&removeOverlays=true" + defaultParams;
    }//buildHyperlinksUrl()
}
