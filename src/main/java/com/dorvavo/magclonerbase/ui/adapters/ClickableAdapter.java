package com.dorvavo.magclonerbase.ui.adapters;

/**
 * Lists whose rows report a tap by position.
 */
public abstract class ClickableAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
