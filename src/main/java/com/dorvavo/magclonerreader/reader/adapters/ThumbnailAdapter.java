/*
 * Builds each thumbnail cell in code, a fixed-size image over a number label, and fills it
 * synchronously from a low-res page file under the issue's folder via BitmapLoader. Which file is
 * read depends on the mode: the custom constructor sets customIssue, which switches both the item
 * count and the file path to the custom scroll pages. Clicks report the holder's current adapter
 * position to the listener.
 */
package com.dorvavo.magclonerreader.reader.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomIssue;
import com.dorvavo.magclonerreader.downloaders.images.BitmapLoader;
import com.dorvavo.magclonerreader.util.IssueFiles;

import java.io.File;

/**
 * The bottom bar's strip of page thumbnails, read from the downloaded low-res files: one per page
 * of a regular issue, one per scroll page (its first part) of a custom issue. A tap reports the
 * position.
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.Holder> {

    public interface ThumbnailListener {
        void onThumbnailClick(int position);
    }

    private Context context;
    private Issue issue;
    private CustomIssue customIssue;
    private ThumbnailListener listener;
    private BitmapLoader loader = new BitmapLoader();

    public ThumbnailAdapter(Context context, Issue issue, ThumbnailListener listener) {
        this.context = context;
        this.issue = issue;
        this.listener = listener;
    }

    public ThumbnailAdapter(Context context, CustomIssue customIssue, ThumbnailListener listener) {
        // Chaining first leaves customIssue null; it is set right after, and from then on
        // getItemCount and onBindViewHolder take the custom branch.
        this(context, customIssue.getIssue(), listener);
        this.customIssue = customIssue;
    }

    @Override
    public int getItemCount() {
        return customIssue != null ? customIssue.getScrollPages().size() : issue.getNumberOfPages();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Sizes are dp converted to pixels: at density 2.0 the padding is 8 px on each side and
        // the image 120 by 160 px.
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        item.setPadding((int) (4 * density), 0, (int) (4 * density), 0);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        item.addView(image, new LinearLayout.LayoutParams((int) (60 * density), (int) (80 * density)));
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        item.addView(label);
        return new Holder(item, image, label);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        String file;
        if (customIssue != null) {
            // A scroll page's thumbnail is its first part, so the file is named from that part's
            // page number, not from the position.
            file = "custom/low/" + IssueFiles.pageFileName4(customIssue.getScrollPages().get(position).getCustomPages().get(0).getPage());
        } else {
            file = "low/" + IssueFiles.pageFileName4(position);
        }
        // The bitmap is read from disk during the bind itself, replacing whatever the recycled
        // cell showed before.
        holder.image.setImageBitmap(loader.loadBitmap(new File(IssueFiles.getIssuePath(context, issue) + file), 2));
        // Labels count from 1: position 0 shows "1".
        holder.label.setText(String.valueOf(position + 1));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time, so the reported index follows items
                // that moved since binding; RecyclerView gives NO_POSITION (-1) when the holder no
                // longer maps to an item.
                listener.onThumbnailClick(holder.getAdapterPosition());
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView label;

        Holder(View itemView, ImageView image, TextView label) {
            super(itemView);
            this.image = image;
            this.label = label;
        }
    }
}
