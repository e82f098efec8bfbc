/*
 * Shared state and helpers for issue list adapters. Subclasses fill in the inflater, context,
 * loader, item list and popup listener. This class tracks checked rows by position and wires
 * overflow buttons to the popup listener. Each change to the checked map calls
 * notifyDataSetChanged so the list redraws its rows. setItems and updatePinButtons do nothing here
 * and are meant to be overridden.
 */
package com.dorvavo.magclonerbase.ui.adapters;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.dorvavo.magclonerbase.ui.adapters.listeners.PopupMenuListener;
import com.dorvavo.magclonerbase.views.PinProgressButton;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.downloaders.images.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseIssueAdapter<T> extends BaseAdapter{

    protected LayoutInflater inflater;

    protected Context context;

    protected ImageLoader imageLoader;

    protected ArrayList<Issue> items;

    /**
     * Keys are row positions, not items, so an entry stays on its position when the list changes.
     * setChecked(p, false) keeps a false entry, while uncheck removes the entry.
     */
    protected HashMap<Integer, Boolean> checkedItems = new HashMap<>();// Used to keep track of all checked items

    protected Paint grayscalePaint;

    protected PopupMenuListener popupMenuListener;

    protected void initGrayscalePaint(){
        grayscalePaint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 drops all colour, so a layer drawn with this paint shows in grey.
        cm.setSaturation(0);
        grayscalePaint.setColorFilter(new ColorMatrixColorFilter(cm));
    }

    public void setItems(ArrayList<T> filteredItems){
    }

    /**
     * If no popup listener is set, the button's current click listener is left as it was.
     */
    public void bindPopupMenu(ImageButton popupMenuBtn, final int position){
        // bind popup menu
        if(popupMenuListener != null){
            popupMenuBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupMenuListener.onPopupMenuCalled(v, position);
                }
            });
        }
    }

    public void setChecked(int position, boolean value){
        checkedItems.put(position, value);
        notifyDataSetChanged();
    }

    public void uncheck(int position){
        // Remove from the checked items
        checkedItems.remove(position);
        notifyDataSetChanged();
    }

    public void clearChecked(){
        checkedItems.clear();
        notifyDataSetChanged();
    }

    public void updatePinButtons(int position, PinProgressButton pinBtn, PinProgressButton pinBtnCustom){

    }
}
