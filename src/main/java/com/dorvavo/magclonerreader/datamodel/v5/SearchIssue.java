package com.dorvavo.magclonerreader.datamodel.v5;

import com.dorvavo.magclonerreader.datamodel.Issue;

/**
 * One issue a text search found. issue is the matching issue of the title, which the search
 * screen looks up by Id.
 */
public class SearchIssue {

    public int Id;
    public String Name;
    public Issue issue;
}
