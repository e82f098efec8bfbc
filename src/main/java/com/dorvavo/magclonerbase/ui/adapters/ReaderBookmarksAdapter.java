/*
 * Lists the bookmarks of one issue as rows, each with a thumbnail and a page label. The thumbnail
 * comes from a local file. Its path joins the storage directory, the issue name, a low folder and
 * the file name IssueFiles gives for the bookmarked page. A BitmapLoader decodes the file and the
 * result is set on the row directly. Rows reuse their views through a small holder.
 */
package com.dorvavo.magclonerbase.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavo.magclonerreader.datamodel.Bookmark;
import com.dorvavo.magclonerreader.downloaders.images.BitmapLoader;
import com.dorvavo.magclonerreader.downloaders.storage.DownloadStorage;
import com.dorvavo.magclonerreader.util.IssueFiles;
import com.triactivemedia.bcfc.R;

import java.io.File;
import java.util.ArrayList;

public class ReaderBookmarksAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<Bookmark> bookmarks;
    private File currentFile;
    private BitmapLoader thumbnailLoader;
    private String basePath;// path used to point to exact pages
    private String issueName;// part of path used to get to correct page
    /**
     * Static, so each new adapter replaces the label text for all instances.
     */
    private static String pageText;

    public ReaderBookmarksAdapter(Context c, ArrayList<Bookmark> bookmarks, String issueName){
        this.bookmarks = bookmarks;
        this.issueName = issueName;
        this.inflater = LayoutInflater.from(c);
        basePath = DownloadStorage.getStorageDir(c).getPath();
        pageText = c.getString(R.string.page);
        thumbnailLoader = new BitmapLoader();
    }

    public int getCount() {
        return bookmarks.size();
    }

    public Object getItem(int position) {
        // Returns the bookmark's page number rather than the Bookmark itself.
        return bookmarks.get(position).page;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Caches the two child views so findViewById runs only when a row is inflated.
     */
    class BookmarkViewHolder {
        ImageView thumbnail;
        TextView pageLabelView;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        BookmarkViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.reader_bookmarks_row, parent, false);
            holder = new BookmarkViewHolder();
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.readerBookmarksRowImage);
            holder.pageLabelView = (TextView) convertView.findViewById(R.id.readerBookmarksRowText);
            convertView.setTag(holder);
        }
        else {
            holder = (BookmarkViewHolder) convertView.getTag();
        }

        // Load image
        currentFile = new File(basePath + "/" + issueName + "/low/" + IssueFiles.pageFileName4(bookmarks.get(position).page));
        // The bitmap is set within the same call, and no request is kept that could be cancelled
        // when the row is recycled.
        holder.thumbnail.setImageBitmap(thumbnailLoader.loadBitmap(currentFile, 4));

        // Setup text below cover
        holder.pageLabelView.setText(pageText+" "+ (bookmarks.get(position).page+1));

        return convertView;
    }
}
