/*
 * RecyclerView holder that exposes its item view as a caller-chosen type T and keeps the parent it
 * was created for.
 */
package com.dorvavo.magclonerbase.pm.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class GenericViewHolder<T> extends RecyclerView.ViewHolder {
    private T view;
    private ViewGroup parent;

    public GenericViewHolder(View itemView, ViewGroup parent) {
        super(itemView);
        // The cast is unchecked, so a wrong T only fails with a ClassCastException where getView's
        // result is used.
        view = (T) itemView;
        this.parent = parent;
    }

    public T getView() {
        return view;
    }

    public ViewGroup getParent() {
        return parent;
    }
}
