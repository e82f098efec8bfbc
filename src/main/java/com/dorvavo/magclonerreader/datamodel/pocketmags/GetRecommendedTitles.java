/*
 * Recommended titles, read by Gson from {"value": [title, ...]}.
 */
package com.dorvavo.magclonerreader.datamodel.pocketmags;

import java.util.ArrayList;

public class GetRecommendedTitles {

    public ArrayList<RecommendedTitle> value;
}
