package com.dorvavo.magclonerreader.datamodel.custombuild;

import com.dorvavo.magclonerreader.datamodel.Picker;

import java.util.ArrayList;

/**
 * A part of a custom screen: one downloaded page image and its pickers.
 */
public class CustomPage {

    private int Page;
    private ArrayList<Picker> Picker;

    public int getPage() {
        return Page;
    }

    public ArrayList<Picker> getPicker() {
        return Picker;
    }
}
