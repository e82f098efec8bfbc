package com.dorvavo.magclonerreader.reader.model;

/**
 * Which half of a pager item, and at which resolution, a page image fills.
 */
public enum ImageSlot {
    LEFT_LOW, RIGHT_LOW, LEFT_HIGH, RIGHT_HIGH
}
