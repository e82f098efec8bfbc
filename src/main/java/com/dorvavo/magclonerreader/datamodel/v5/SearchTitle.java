package com.dorvavo.magclonerreader.datamodel.v5;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The issues of a title in which a text search found the words. It travels in a Parcel as its
 * own JSON.
 */
public class SearchTitle implements Parcelable {

    public ArrayList<SearchIssue> Issues;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Parcelable.Creator<SearchTitle> CREATOR = new Parcelable.Creator<SearchTitle>() {
        @Override
        public SearchTitle createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), SearchTitle.class);
        }

        @Override
        public SearchTitle[] newArray(int size) {
            return new SearchTitle[size];
        }
    };
}
