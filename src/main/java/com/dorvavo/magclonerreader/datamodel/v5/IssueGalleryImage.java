package com.dorvavo.magclonerreader.datamodel.v5;

import com.dorvavo.magclonerreader.datamodel.Picker;

import java.util.ArrayList;

/**
 * One image of a gallery picker. An image may carry pickers of its own, nested galleries among
 * them.
 */
public class IssueGalleryImage {

    public int Id;
    public String ImageUrl;
    private ArrayList<Picker> ListGalleryPickerItems;

    public ArrayList<Picker> getListGalleryPickerItems() {
        return ListGalleryPickerItems;
    }
}
