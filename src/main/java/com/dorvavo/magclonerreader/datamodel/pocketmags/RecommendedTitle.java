package com.dorvavo.magclonerreader.datamodel.pocketmags;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.google.gson.Gson;

/**
 * A title recommended to the user, with the name of the title that led to it.
 */
public class RecommendedTitle extends Magazine {

    public String ReferredName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Parcelable.Creator<RecommendedTitle> CREATOR = new Parcelable.Creator<RecommendedTitle>() {
        @Override
        public RecommendedTitle createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), RecommendedTitle.class);
        }

        @Override
        public RecommendedTitle[] newArray(int size) {
            return new RecommendedTitle[size];
        }
    };
}
