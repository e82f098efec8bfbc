package com.dorvavo.magclonerreader.datamodel.post;

/**
 * The JSON body of a referral link sent to the server.
 */
public class ReferralData {

    public String userGuid;
    public String titleGuid;
    public String referralUrl;

    public ReferralData(String userGuid, String titleGuid, String referralUrl) {
        this.userGuid = userGuid;
        this.titleGuid = titleGuid;
        this.referralUrl = referralUrl;
    }
}
