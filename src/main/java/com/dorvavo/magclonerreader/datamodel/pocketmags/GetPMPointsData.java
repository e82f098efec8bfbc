package com.dorvavo.magclonerreader.datamodel.pocketmags;

/**
 * The user's points balance or pending points; nothing reads its content yet.
 */
public class GetPMPointsData {
}
