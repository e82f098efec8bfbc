package com.dorvavo.magclonerreader.datamodel.v5;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;

import java.util.ArrayList;

/**
 * The issues of one title: {"value": [issue, ...]}.
 */
public class GetIssues {

    public ArrayList<Issue> value;

    /**
     * The issues, with the title fields that the list leaves out taken from the magazine asked for.
     */
    public ArrayList<Issue> getIssuesArray(Magazine magazine) {
        if (value != null && magazine != null) {
            for (Issue issue : value) {
                issue.setTitle(magazine);
            }
        }
        return value;
    }
}
