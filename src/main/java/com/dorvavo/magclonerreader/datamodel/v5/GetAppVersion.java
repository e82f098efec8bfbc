package com.dorvavo.magclonerreader.datamodel.v5;

/**
 * The newest app version in each store, dotted, e.g. "4.10.31".
 */
public class GetAppVersion {

    public Value value;

    public static class Value {
        public String Android;
        public String Amazon;
    }
}
