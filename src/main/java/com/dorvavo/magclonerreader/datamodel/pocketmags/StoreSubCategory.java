/*
 * One subcategory inside a StoreCategory, holding its numeric id and display name.
 */
package com.dorvavo.magclonerreader.datamodel.pocketmags;

public class StoreSubCategory {

    public int Id;
    public String Name;
}
