/*
 * Wraps a list of IssueInfo entries; the list starts null.
 */
package com.dorvavo.magclonerbase.model;

import java.util.ArrayList;

public class IssueList {


    public ArrayList<IssueInfo> issues;


}
