package com.dorvavo.magclonerreader.datamodel.pocketmags;

import android.os.Parcelable;

import com.dorvavo.magclonerreader.datamodel.JsonParcelable;

import java.util.ArrayList;

/**
 * A category of the store and its subcategories. It travels in a Parcel as its own JSON.
 */
public class StoreCategory extends JsonParcelable {

    public int Id;
    public String Name;
    public ArrayList<StoreSubCategory> SubCategories;

    public static final Parcelable.Creator<StoreCategory> CREATOR = creator(StoreCategory.class);
}
