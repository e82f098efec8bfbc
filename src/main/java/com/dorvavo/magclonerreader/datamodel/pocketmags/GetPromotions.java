/*
 * Promoted store rows, read by Gson from {"value": {"Promotions": [...]}}.
 */
package com.dorvavo.magclonerreader.datamodel.pocketmags;

import java.util.ArrayList;

public class GetPromotions {

    public Value value;

    public static class Value {
        public ArrayList<PmPromotion> Promotions;
    }
}
