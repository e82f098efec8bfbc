/*
 * A publisher's titles, read from {"value": {"PublisherTitlesInfo": [...]}}, with each entry
 * parsed as a Magazine.
 */
package com.dorvavo.magclonerreader.datamodel.v5;

import com.dorvavo.magclonerreader.datamodel.Magazine;

import java.util.ArrayList;

public class GetPublisherTitles {

    public Value value;

    public static class Value {
        public ArrayList<Magazine> PublisherTitlesInfo;
    }
}
