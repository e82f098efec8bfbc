package com.dorvavo.magclonerbase.ui.card.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavo.magclonerbase.views.PinProgressButton;
import com.dorvavo.magclonerreader.network.ImageRequest;
import com.triactivemedia.bcfc.R;

/**
 * The views of an issue card, looked up once per inflated card. Also kept as the view's tag by
 * list adapters.
 */
public class CardViewHolder extends RecyclerView.ViewHolder {

    public ImageView coverImage;
    public TextView primaryText;
    public TextView priceText;
    public PinProgressButton printButton;
    public PinProgressButton customButton;
    public ImageButton overflowButton;
    /**
     * The cover request under way for this card, so a recycled card can cancel it.
     */
    public ImageRequest imageRequest;

    /*
     * Only the store's cards have these.
     */
    public TextView subtitleText;
    public ImageView flagImage;

    public CardViewHolder(View view) {
        super(view);
        coverImage = (ImageView) view.findViewById(R.id.card_imageview_cover);
        primaryText = (TextView) view.findViewById(R.id.card_textview_primary);
        priceText = (TextView) view.findViewById(R.id.card_textview_price);
        printButton = (PinProgressButton) view.findViewById(R.id.card_pinprogressbtn_print);
        customButton = (PinProgressButton) view.findViewById(R.id.card_pinprogressbtn_custom);
        overflowButton = (ImageButton) view.findViewById(R.id.card_imagebutton_overflow);
        subtitleText = (TextView) view.findViewById(R.id.card_textview_secondary);
        flagImage = (ImageView) view.findViewById(R.id.card_imageview_flag);
    }

    /**
     * The whole card, which takes the card's click.
     */
    public View getRootView() {
        return itemView;
    }
}
