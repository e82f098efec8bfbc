package com.dorvavo.magclonerreader.datamodel.v5;

/**
 * The account a login or sign-in gives; UserSession.saveLogin keeps it.
 */
public class GetLogin extends BaseJsonResponse {

    public Value value;

    public static class Value {
        public String Email;
        public String UserId;
        public String UserGuid;
        public boolean FreeIssueReceived;
    }
}
