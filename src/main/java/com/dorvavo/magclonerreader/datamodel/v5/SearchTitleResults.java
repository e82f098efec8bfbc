package com.dorvavo.magclonerreader.datamodel.v5;

/**
 * The answer of a text search in one title: {"payload": {"Issues": [...]}}.
 */
public class SearchTitleResults {

    public SearchTitle payload;
}
