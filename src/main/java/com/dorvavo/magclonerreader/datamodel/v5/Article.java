package com.dorvavo.magclonerreader.datamodel.v5;

import android.os.Parcelable;

import com.dorvavo.magclonerreader.datamodel.JsonParcelable;

/**
 * A text-mode article and the pages it spans. It travels in a Parcel as its own JSON.
 */
public class Article extends JsonParcelable {

    public int PageFrom;
    public int PageTo;
    public String Title;
    public String Text;

    public static final Parcelable.Creator<Article> CREATOR = creator(Article.class);
}
