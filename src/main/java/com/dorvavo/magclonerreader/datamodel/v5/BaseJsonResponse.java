package com.dorvavo.magclonerreader.datamodel.v5;

/**
 * The envelope of every account and purchase answer: {"success": bool, "value": ...}.
 */
public class BaseJsonResponse {

    public boolean success;
}
