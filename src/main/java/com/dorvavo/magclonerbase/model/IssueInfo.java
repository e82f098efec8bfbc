/*
 * Mutable record of one issue's location, page URLs, title, flags, status and counts, with no
 * behaviour of its own.
 */
package com.dorvavo.magclonerbase.model;

import java.util.ArrayList;

public class IssueInfo {

    public String url;
    public String path;
    public int sequence;
    public int size;
    public ArrayList<String> pageUrls;

    public String title;
    public boolean downloaded;
    public boolean free;
    public int status;
    public int pageCount;

    public int position;
}
