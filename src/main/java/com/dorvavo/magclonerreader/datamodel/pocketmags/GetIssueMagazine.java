package com.dorvavo.magclonerreader.datamodel.pocketmags;

import com.dorvavo.magclonerreader.datamodel.Issue;

import java.util.ArrayList;

/**
 * Issues of several titles, as the store's feeds list them: {"value": [issue, ...]}.
 */
public class GetIssueMagazine {

    public ArrayList<Issue> value;
}
