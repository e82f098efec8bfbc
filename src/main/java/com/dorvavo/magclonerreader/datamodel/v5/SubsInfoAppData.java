package com.dorvavo.magclonerreader.datamodel.v5;

import android.os.Parcelable;

import com.dorvavo.magclonerreader.datamodel.JsonParcelable;

/**
 * One subscription offer of a title. The PascalCase fields come from the server; name,
 * humanPrice, priceMicros and currencyLocale are filled on the device from the store's price list.
 * It travels in a Parcel as its own JSON.
 */
public class SubsInfoAppData extends JsonParcelable {

    public int SubscriptionId;
    public String InAppPurchaseString;
    public boolean IsAutorenewable;
    public int NumberOfIssues;
    public int NumberOfMonths;
    public boolean HasFreeTrial;
    public int TrialLenghtDays;

    public String name;
    public String humanPrice;
    public long priceMicros;
    public String currencyLocale;

    public static final Parcelable.Creator<SubsInfoAppData> CREATOR = creator(SubsInfoAppData.class);
}
