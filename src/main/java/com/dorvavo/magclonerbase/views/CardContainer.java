package com.dorvavo.magclonerbase.views;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Row of a list that wraps one card, so the card keeps its own layout inside the list.
 */
public class CardContainer extends FrameLayout {

    public CardContainer(Context context) {
        super(context);
    }
}
