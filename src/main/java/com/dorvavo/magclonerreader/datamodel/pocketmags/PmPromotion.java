package com.dorvavo.magclonerreader.datamodel.pocketmags;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;

import java.util.ArrayList;

/**
 * A promoted row of the store's home: issues when IsIssues is set, else titles.
 */
public class PmPromotion {

    public String Heading;
    public String SubHeading;
    public boolean IsIssues;
    public ArrayList<Issue> Issues;
    public ArrayList<Magazine> Titles;
}
