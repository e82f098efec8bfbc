/*
 * Grid adapter that shows a list of magazines as cards, each with a cover, a name and an overflow
 * menu wired through the inherited bindPopupMenu. Fields such as inflater, imageLoader, context,
 * popupMenuListener and grayscalePaint come from BaseIssueAdapter. The constructor fills those
 * fields and prepares the paint before any row is drawn. Magazines that ArchiveStore reports as
 * archived are drawn through that paint.
 */
package com.dorvavo.magclonerbase.pm.adapters;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvavo.magclonerbase.c.ArchiveStore;
import com.dorvavo.magclonerbase.ui.adapters.BaseIssueAdapter;
import com.dorvavo.magclonerbase.ui.card.holder.CardViewHolder;
import com.dorvavo.magclonerbase.ui.adapters.listeners.PopupMenuListener;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.downloaders.images.ImageLoader;
import com.triactivemedia.bcfc.R;

import java.util.ArrayList;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MagazineGridAdapter extends BaseIssueAdapter {

    private ArrayList<Magazine> magazines;

    public MagazineGridAdapter(Context context, ArrayList<Magazine> magazines, PopupMenuListener popupMenuListener) {
        this.magazines = magazines;
        this.context = context;
        this.popupMenuListener = popupMenuListener;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance(context);

        // getView hands grayscalePaint to setLayerType, so the paint has to be prepared here
        // before the first bind.
        initGrayscalePaint();
    }

    @Override
    public int getCount() {
        return magazines.size();
    }

    @Override
    public Object getItem(int position) {
        return magazines.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id follows the slot rather than the magazine when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CardViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.card_issue_home, parent, false);

            holder = new CardViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (CardViewHolder) convertView.getTag();
        }
        // These controls are hidden on every bind, not only when the card is inflated, so magazine
        // cards never show them.
        holder.printButton.setVisibility(View.GONE);
        holder.customButton.setVisibility(View.GONE);

        // A recycled card may still have a cover request running for an earlier position, and
        // cancelling it keeps that image from landing on this row.
        if (holder.imageRequest != null) {
            holder.imageRequest.cancel();
        }

        holder.imageRequest = imageLoader.loadImage(magazines.get(position).getLowCoverUrl(), holder.coverImage, false);
        holder.primaryText.setText(magazines.get(position).getName());
        holder.priceText.setVisibility(View.GONE);

        bindPopupMenu(holder.overflowButton, position);

        if (ArchiveStore.isMagazineArchived(context, magazines.get(position))) {
            // Archived magazines are drawn through a hardware layer with grayscalePaint. The else
            // branch resets the layer so that a recycled card from an archived row does not keep
            // that look.
            convertView.setLayerType(View.LAYER_TYPE_HARDWARE, grayscalePaint);
        } else {
            convertView.setLayerType(View.LAYER_TYPE_NONE, null);
        }

        return convertView;
    }

}
