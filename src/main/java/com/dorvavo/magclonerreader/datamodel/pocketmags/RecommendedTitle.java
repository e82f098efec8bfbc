package com.dorvavo.magclonerreader.datamodel.pocketmags;

import android.os.Parcelable;

import com.dorvavo.magclonerreader.datamodel.Magazine;

/**
 * A title recommended to the user, with the name of the title that led to it.
 */
public class RecommendedTitle extends Magazine {

    public String ReferredName;

    public static final Parcelable.Creator<RecommendedTitle> CREATOR = creator(RecommendedTitle.class);
}
