/*
 * Shows one card for each bookmark of a single issue. The cover is the low-resolution image of the
 * bookmarked page, with a page label underneath. Each inflated card is wrapped in a CardContainer,
 * and that container is what the list receives and later recycles; the CardViewHolder is tagged on
 * the card inside it. The print, custom and price views are hidden on every bind. A reused row's
 * previous image request is cancelled before a new one starts.
 */
package com.dorvavo.magclonerbase.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.dorvavo.magclonerbase.ui.card.holder.CardViewHolder;
import com.dorvavo.magclonerbase.ui.adapters.listeners.PopupMenuListener;
import com.dorvavo.magclonerbase.views.CardContainer;
import com.dorvavo.magclonerreader.datamodel.Bookmark;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.downloaders.images.ImageLoader;
import com.triactivemedia.bcfc.R;

import java.util.ArrayList;

public class BookmarkAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Static and reassigned by each constructor, so all instances share the loader obtained last.
     */
    public static ImageLoader imageLoader;
    private ArrayList<Bookmark> bookmarks;
    private Issue issue;
    private Context context;
    private String pageNumberText;
    public int selectedIndex;
    /**
     * Static, so a new adapter overwrites the page label text for every instance.
     */
    private static String pageText;
    private PopupMenuListener popupMenuListener;

    public BookmarkAdapter(Context c, ArrayList<Bookmark> bookmarks, Issue issue, PopupMenuListener popupMenuListener){
        this.bookmarks = bookmarks;
        this.issue = issue;
        this.context = c;
        this.inflater = LayoutInflater.from(c);
        imageLoader = ImageLoader.getInstance(c);
        pageText = c.getString(R.string.page);
        this.popupMenuListener = popupMenuListener;
    }

    public int getCount() {
        return bookmarks.size();
    }

    public Object getItem(int position) {
        return bookmarks.get(position);
    }

    /**
     * The id is the position itself, so row 3 reports id 3.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds(){
        return true;
    }


    public View getView(final int position, View convertView, ViewGroup parent) {
        CardViewHolder cardViewHolder;
        CardContainer container;
        if (convertView == null) {
            View cardView = inflater.inflate(R.layout.card_issue_home, parent, false);

            // init viewholder tag
            cardViewHolder = new CardViewHolder(cardView);

            // create the container
            container = new CardContainer(context);
            container.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
            container.addView(cardView);// Send inflated view to container

            // tag the inflated view
            cardView.setTag(cardViewHolder);
        }
        else {
            container = (CardContainer)convertView;
            // A recycled view is the container returned below, so its first child is the card that
            // carries the holder.
            cardViewHolder = (CardViewHolder)container.getChildAt(0).getTag();
        }

        // manually disable some stuff for this list
        cardViewHolder.printButton.setVisibility(View.GONE);
        // Hidden on every bind, so recycled rows cannot show these views.
        cardViewHolder.customButton.setVisibility(View.GONE);
        cardViewHolder.priceText.setVisibility(View.GONE);

        // Setup cover image
        final String imageURL = issue.getLowPageUrl(bookmarks.get(position).page);
        // Cancelled so that a late image for the row's previous bookmark cannot land in the reused
        // cover view.
        if(cardViewHolder.imageRequest != null){
            cardViewHolder.imageRequest.cancel();
        }
        cardViewHolder.imageRequest = imageLoader.loadImage(imageURL, cardViewHolder.coverImage);
        // Pages are zero-based here, so page 0 is labelled 1.
        pageNumberText = String.valueOf(bookmarks.get(position).page+1);

        // Setup text below cover
        cardViewHolder.primaryText.setText(pageText+" "+pageNumberText);

        // bind popup menu
        cardViewHolder.overflowButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupMenuListener.onPopupMenuCalled(v, position);
            }
        });

        return container;
    }
}
