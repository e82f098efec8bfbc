package com.dorvavo.magclonerreader.datamodel.v5;

import com.dorvavo.magclonerreader.datamodel.Issue;

/**
 * The answer of a purchase: {"success": bool, "value": issue}, the issue now owned.
 */
public class PurchaseIssueResponse extends BaseJsonResponse {

    private Issue value;

    public Issue getIssue() {
        return value;
    }
}
