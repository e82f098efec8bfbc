/*
 * List adapter that shows bookmarked issues as cards, each with a cover image, the issue name and,
 * where the layout has one, a header text filled from titleName. Each PMBookmarkIssue reports its
 * own view type, 0 or 1. When isSectioned is set, type 0 rows get the header card layout;
 * otherwise every row uses the plain card. A ViewHolder kept in the view's tag saves the view
 * lookups when a row is recycled.
 */
package com.dorvavo.magclonerbase.pm.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavo.magclonerbase.ui.adapters.DownloadInfoHolder;
import com.dorvavo.magclonerreader.datamodel.pocketmags.PMBookmarkIssue;
import com.dorvavo.magclonerreader.downloaders.images.ImageLoader;
import com.triactivemedia.bcfc.R;

import java.util.ArrayList;

public class BookmarkAdapter extends BaseAdapter {

    private ArrayList<PMBookmarkIssue> items;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    /**
     * When false, rows of view type 0 are inflated with the plain card layout instead of the
     * header layout.
     */
    private boolean isSectioned;

    public BookmarkAdapter(Context context, ArrayList<PMBookmarkIssue> items, boolean isSectioned) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = ImageLoader.getInstance(context);
        this.isSectioned = isSectioned;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The value must be 0 or 1 to fit the count of 2 below, because the framework only hands a
        // recycled view to rows of the same type.
        return items.get(position).getViewType();
    }

    @Override
    public int getViewTypeCount() {
        // Section headers (0) and issues (1) are recycled apart.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            // View type 0 is a section header
            if (items.get(position).getViewType() == 0 && isSectioned) {
                convertView = inflater.inflate(R.layout.pm_bookmark_issue_card_header, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.pm_bookmark_issue_card, parent, false);
            }
            holder.cover = (ImageView) convertView.findViewById(R.id.pmBookmarkIssueImage);
            holder.title = (TextView) convertView.findViewById(R.id.pmBookmarkIssueTextTitle);
            // headerText stays null when the inflated layout has no view with this id, and the
            // null check before binding relies on that.
            holder.headerText = (TextView) convertView.findViewById(R.id.pmBookmarkIssueHeaderText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The cover path is the item's issueUrl with a fixed suffix appended, and the loader puts
        // the image into holder.cover.
        imageLoader.loadImage(items.get(position).issueUrl + "low/0000.bin", holder.cover, false);
        holder.title.setText(items.get(position).issueName);
        if(holder.headerText != null) {
            holder.headerText.setText(items.get(position).titleName);
        }

        return convertView;
    }

    class ViewHolder extends DownloadInfoHolder {
        ImageView cover;
        TextView title;
        TextView headerText;
    }
}
