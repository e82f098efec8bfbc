package com.dorvavo.magclonerreader.datamodel.v5;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * A text-mode article and the pages it spans. It travels in a Parcel as its own JSON.
 */
public class Article implements Parcelable {

    public int PageFrom;
    public int PageTo;
    public String Title;
    public String Text;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Parcelable.Creator<Article> CREATOR = new Parcelable.Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), Article.class);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };
}
