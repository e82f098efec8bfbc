package com.dorvavo.magclonerbase.ui.adapters.listeners;

import android.view.View;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;

/**
 * Receives the taps on a card's overflow button, by list position, and on the card's item.
 */
public interface PopupMenuListener {

    void onPopupMenuCalled(View v, int position);

    void onIssueTapped(View v, Issue issue);

    void onMagazineTapped(View v, Magazine magazine);
}
