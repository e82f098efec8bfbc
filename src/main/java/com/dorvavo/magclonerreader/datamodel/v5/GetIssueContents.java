package com.dorvavo.magclonerreader.datamodel.v5;

import java.util.ArrayList;

/**
 * The page list of an issue: {"success": bool, "value": [{"PageNumber": 0}, ...]}.
 */
public class GetIssueContents extends BaseJsonResponse {
    public ArrayList<Page> value;

    public static class Page {
        public int PageNumber;
    }
}
