package com.dorvavo.magclonerreader.datamodel.v5;

/**
 * The page list of an issue; nothing reads its content yet.
 */
public class GetIssueContents {
}
