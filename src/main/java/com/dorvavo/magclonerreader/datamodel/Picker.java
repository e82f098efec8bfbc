package com.dorvavo.magclonerreader.datamodel;

import com.dorvavo.magclonerreader.datamodel.v5.IssueGalleryImage;

import java.util.ArrayList;

/**
 * A link or hotspot on a page. LinkTypeId: 1 and 4096 link, 2 go to page (the digits of Name),
 * 4 and 16 video, 8 and 512 gallery, 32 email, 128 phone, 256 audio, 0x4000 HTML zip.
 */
public class Picker {

    public int Id;
    public int PageNumber;
    public int LinkTypeId;
    public String Hyperlink;
    public String Name;
    public boolean IsHotSpot;
    public boolean IsFullScreen;
    public boolean IsNonExpandable;
    /**
     * Cleared by the reader once a hotspot has been tapped; a picker starts visible.
     */
    public boolean isHotSpotVisible = true;
    public ArrayList<IssueGalleryImage> ListIssueGalleryImageAppData = new ArrayList<>();
    public ArrayList<Integer> ListOverlayItems = new ArrayList<>();
    public int OverlayParentId;
    public int PickerElementId;

    public boolean IsFullScreenHotSpot() {
        return IsHotSpot && IsFullScreen;
    }

    public boolean isNonExpandable() {
        return IsNonExpandable;
    }
}
