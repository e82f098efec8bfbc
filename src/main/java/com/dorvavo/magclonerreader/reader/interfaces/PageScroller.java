package com.dorvavo.magclonerreader.reader.interfaces;

/**
 * Moves the reader: page views, the navigator and the contents menu use it.
 */
public interface PageScroller {

    /**
     * 0 moves to the next pager item, 1 to the previous one.
     */
    void onPageMove(int moveToPage);

    /**
     * Goes to a page index (0 is the cover), whatever the page layout.
     */
    void goToPage(int page);
}
