package com.dorvavo.magclonerreader.datamodel.custombuild;

import java.util.ArrayList;

/**
 * One screen of a custom issue. IsJump marks a screen that the reader jumps to rather than
 * scrolls.
 */
public class CustomScrollPage {

    private ArrayList<CustomPage> CustomPages;
    private boolean IsJump;

    public ArrayList<CustomPage> getCustomPages() {
        return CustomPages;
    }

    public boolean getIsJump() {
        return IsJump;
    }
}
