/*
 * Store categories with their subcategories, read from {"value": {"Categories": [...]}}.
 */
package com.dorvavo.magclonerreader.datamodel.pocketmags;

import java.util.ArrayList;

public class GetStoreCategories {

    public Value value;

    public static class Value {
        public ArrayList<StoreCategory> Categories;
    }
}
