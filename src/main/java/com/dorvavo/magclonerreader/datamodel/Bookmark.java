package com.dorvavo.magclonerreader.datamodel;

/**
 * A page the user marked in an issue.
 */
public class Bookmark {

    public String issueGuid;
    public int page;
}
