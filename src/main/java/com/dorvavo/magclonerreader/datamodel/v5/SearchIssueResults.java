package com.dorvavo.magclonerreader.datamodel.v5;

/**
 * The answer of a text search in one issue; nothing reads its content yet.
 */
public class SearchIssueResults {
}
