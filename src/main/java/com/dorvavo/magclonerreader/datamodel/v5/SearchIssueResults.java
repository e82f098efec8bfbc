package com.dorvavo.magclonerreader.datamodel.v5;

import java.util.ArrayList;

/**
 * The answer of a text search in one issue: {"payload": {"Pages": [{"PageNumber", "Title"}]}},
 * page numbers counted from 1 as text-mode articles count them.
 */
public class SearchIssueResults {
    public Payload payload;

    public static class Payload {
        public ArrayList<Page> Pages;
    }

    public static class Page {
        public int PageNumber;
        public String Title;
    }
}
