package com.dorvavo.magclonerreader.datamodel.custombuild;

import com.dorvavo.magclonerreader.datamodel.Issue;

import java.util.ArrayList;

/**
 * An issue rebuilt for phones: a list of scroll pages, each made of parts of the print pages.
 */
public class CustomIssue {

    private Issue Issue;
    private ArrayList<CustomScrollPage> ScrollPages;
    private int NumDownloadPages;
    private boolean IsLandscape;

    public Issue getIssue() {
        return Issue;
    }

    public ArrayList<CustomScrollPage> getScrollPages() {
        return ScrollPages;
    }

    public int getNumDownloadPages() {
        return NumDownloadPages;
    }

    public boolean isLandscape() {
        return IsLandscape;
    }
}
