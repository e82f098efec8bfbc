package com.dorvavo.magclonerreader.datamodel.v5;

import android.os.Parcelable;

import com.dorvavo.magclonerreader.datamodel.JsonParcelable;

import java.util.ArrayList;

/**
 * The issues of a title in which a text search found the words. It travels in a Parcel as its
 * own JSON.
 */
public class SearchTitle extends JsonParcelable {

    public ArrayList<SearchIssue> Issues;

    public static final Parcelable.Creator<SearchTitle> CREATOR = creator(SearchTitle.class);
}
