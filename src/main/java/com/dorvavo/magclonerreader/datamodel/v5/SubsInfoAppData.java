package com.dorvavo.magclonerreader.datamodel.v5;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * One subscription offer of a title. The PascalCase fields come from the server; name,
 * humanPrice, priceMicros and currencyLocale are filled on the device from the store's price list.
 * It travels in a Parcel as its own JSON.
 */
public class SubsInfoAppData implements Parcelable {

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Parcelable.Creator<SubsInfoAppData> CREATOR = new Parcelable.Creator<SubsInfoAppData>() {
        @Override
        public SubsInfoAppData createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), SubsInfoAppData.class);
        }

        @Override
        public SubsInfoAppData[] newArray(int size) {
            return new SubsInfoAppData[size];
        }
    };
}
