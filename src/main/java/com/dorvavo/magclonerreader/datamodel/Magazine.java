/*
 * Holds a magazine title, either filled by Gson from server JSON whose keys match the field names,
 * or built on the device by one of three constructors. The constructors take a full field list,
 * just an id, guid and name, or an issue whose title fields and covers stand in for the title's
 * own. It crosses Parcels as JSON through JsonParcelable, so fields set on the device survive a
 * Bundle or an Intent.
 */
package com.dorvavo.magclonerreader.datamodel;

import android.content.Context;
import android.os.Parcelable;

import com.dorvavo.magclonerreader.util.AppUtils;

import java.util.ArrayList;

/**
 * A magazine title, as the server sends it. The field names are the JSON keys. It travels in a
 * Parcel as its own JSON.
 */
public class Magazine extends JsonParcelable {

    /**
     * These two fields are public, unlike the rest. The constructor that takes an Issue copies the
     * issue's CountryCode into this one.
     */
    public String CountryCode;
    public String LanguageCode;

    private int TitleId;
    private String TitleGuid;
    private String Name;
    private String TitleSynopsis;
    private String LowCoverUrl;
    private String MidCoverUrl;
    private String BasicSubInAppString;
    private String GooglePlayAppLink;
    private String AmazonAppLink;
    /**
     * Has no initializer, so it stays null when the JSON omits the key or the title was built by
     * one of the constructors.
     */
    private ArrayList<GetSubscriptions.GetSubscriptionsValue> ListActiveSubscriptionInfoAppData;

    public Magazine() {
    }

    public Magazine(String titleGuid, String name, String titleSynopsis, String lowCoverUrl, int titleId,
                    String midCoverUrl, String basicSubInAppString, String googlePlayAppLink,
                    String amazonAppLink, String countryCode) {
        TitleGuid = titleGuid;
        Name = name;
        TitleSynopsis = titleSynopsis;
        LowCoverUrl = lowCoverUrl;
        TitleId = titleId;
        MidCoverUrl = midCoverUrl;
        BasicSubInAppString = basicSubInAppString;
        GooglePlayAppLink = googlePlayAppLink;
        AmazonAppLink = amazonAppLink;
        CountryCode = countryCode;
    }

    /**
     * titleId is unboxed when assigned, so passing null throws a NullPointerException.
     */
    public Magazine(Integer titleId, String titleGuid, String name) {
        TitleId = titleId;
        TitleGuid = titleGuid;
        Name = name;
    }

    /**
     * The title an issue belongs to, with the issue's cover standing for the title's.
     */
    public Magazine(Issue issue) {
        // Copies only the title-level fields an issue carries. Store links and the subscription
        // product string stay null.
        TitleId = issue.getTitleId();
        TitleGuid = issue.getTitleGuid();
        Name = issue.getTitleName();
        TitleSynopsis = issue.getTitleSynopsis();
        LowCoverUrl = issue.getLowCoverUrl();
        MidCoverUrl = issue.getMidCoverUrl();
        CountryCode = issue.CountryCode;
    }

    public int getTitleId() {
        return TitleId;
    }

    public String getTitleGuid() {
        return TitleGuid;
    }

    public String getName() {
        return Name;
    }

    public String getTitleSynopsis() {
        return TitleSynopsis;
    }

    public String getLowCoverUrl() {
        return LowCoverUrl;
    }

    public String getMidCoverUrl() {
        return MidCoverUrl;
    }

    public String getBasicSubInAppString() {
        return BasicSubInAppString;
    }

    /**
     * The title's own app in the store this build belongs to, or null when it has none there.
     */
    public String getAppLink(Context context) {
        // Amazon builds read AmazonAppLink, all other builds read GooglePlayAppLink. An empty
        // string becomes null, so callers need only a null check.
        String link = AppUtils.isAmazon(context) ? AmazonAppLink : GooglePlayAppLink;
        return link == null || link.isEmpty() ? null : link;
    }

    public ArrayList<GetSubscriptions.GetSubscriptionsValue> getListActiveSubscriptionInfoAppData() {
        return ListActiveSubscriptionInfoAppData;
    }

    /**
     * Passing the concrete class makes a parcelled Magazine come back as a Magazine;
     * RecommendedTitle declares its own CREATOR for the same reason.
     */
    public static final Parcelable.Creator<Magazine> CREATOR = creator(Magazine.class);
}
