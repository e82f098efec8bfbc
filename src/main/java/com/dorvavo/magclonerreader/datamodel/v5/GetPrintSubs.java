/*
 * Whether the user has a print subscription, read from {"value": {"HasPrintSubscription": bool}}.
 */
package com.dorvavo.magclonerreader.datamodel.v5;

public class GetPrintSubs {

    public Value value;

    public static class Value {
        public boolean HasPrintSubscription;
    }
}
