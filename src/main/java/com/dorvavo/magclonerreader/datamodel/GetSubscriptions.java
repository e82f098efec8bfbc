package com.dorvavo.magclonerreader.datamodel;

import android.os.Parcelable;

import com.dorvavo.magclonerreader.datamodel.v5.SubsInfoAppData;

import java.util.ArrayList;

/**
 * The subscription offers of a title and the user's standing with them: {"value": {...}}.
 */
public class GetSubscriptions {

    public GetSubscriptionsValue value;

    /**
     * The offers, or null when the answer holds none.
     */
    public ArrayList<SubsInfoAppData> getSubsInfoAppData() {
        return value == null ? null : value.getListSubsInfoAppData();
    }

    /**
     * The field names are the JSON keys. It travels in a Parcel as its own JSON.
     */
    public static class GetSubscriptionsValue extends JsonParcelable {

        private int Frequency;
        private ArrayList<SubsInfoAppData> ListSubsInfoAppData = new ArrayList<>();
        private boolean HasActiveSubscription;
        private int SubsRemaining;
        private boolean HasFreeTrial;
        private long MaxFreeTrialLength;
        private String SubButtonText;
        /**
         * Id of the issue a free trial starts with.
         */
        private int FreeIssueForTrial;
        /**
         * Milliseconds since 1970, as a decimal string, or null for other kinds of subscription.
         */
        private String AndroidAutorenewableExpiryTime;
        private String AppleAutoRenewableExpiryDate;
        private String WindowsExpiryDate;

        /**
         * Issues a year.
         */
        public int getFrequency() {
            return Frequency;
        }

        public ArrayList<SubsInfoAppData> getListSubsInfoAppData() {
            return ListSubsInfoAppData;
        }

        public boolean isHasActiveSubscription() {
            return HasActiveSubscription;
        }

        public int getSubsRemaining() {
            return SubsRemaining;
        }

        public boolean hasFreeTrial() {
            return HasFreeTrial;
        }

        /**
         * Days.
         */
        public long getMaxFreeTrialLength() {
            return MaxFreeTrialLength;
        }

        public String getSubButtonText() {
            return SubButtonText;
        }

        public int getFreeIssueForTrial() {
            return FreeIssueForTrial;
        }

        public String getAndroidAutorenewableExpiryTime() {
            return AndroidAutorenewableExpiryTime;
        }

        public String getAppleAutoRenewableExpiryDate() {
            return AppleAutoRenewableExpiryDate;
        }

        public String getWindowsExpiryDate() {
            return WindowsExpiryDate;
        }

        public static final Parcelable.Creator<GetSubscriptionsValue> CREATOR = creator(GetSubscriptionsValue.class);
    }
}
