package com.dorvavo.magclonerbase.pm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The "new" badge of a card, which PmViewHelpers hides on cards that are not new.
 */
public class FlagView extends TextView {

    public FlagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
