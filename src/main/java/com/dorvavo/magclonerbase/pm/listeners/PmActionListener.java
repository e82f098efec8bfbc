/*
 * Callback contract with four methods: a refresh request, and handlers that receive a selected
 * Issue or Magazine or a Magazine action.
 */
package com.dorvavo.magclonerbase.pm.listeners;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;

public interface PmActionListener {
    void onRefresh();

    void onIssueSelected(Issue issue);

    void onMagazineSelected(Magazine magazine);

    void onMagazineAction(Magazine magazine);
}
