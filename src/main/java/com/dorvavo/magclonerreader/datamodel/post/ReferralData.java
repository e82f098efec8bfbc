package com.dorvavo.magclonerreader.datamodel.post;

/**
 * The JSON body of a referral link sent to the server.
 */
public class ReferralData {

    public String UserGuid;
    public String TitleGuid;
    public String ReferralUrl;

    public ReferralData(String userGuid, String titleGuid, String referralUrl) {
        UserGuid = userGuid;
        TitleGuid = titleGuid;
        ReferralUrl = referralUrl;
    }
}
