/*
 * Turns a list of issues, magazines or recommended titles into home-page cards for a RecyclerView.
 * Each bind maps the item through buildViewData into a flat ViewData, loads its low-resolution
 * cover into the shared CardViewHolder and installs a click handler that forwards the item and its
 * cover view to the StoreListener. The list is held by reference and swapped through setItems,
 * which rebinds everything. The ItemType given at construction, not the item's runtime class,
 * picks the pricing rules in updatePrice.
 */
package com.dorvavo.magclonerbase.pm.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavo.magclonerbase.pm.util.PmViewHelpers;
import com.dorvavo.magclonerbase.pm.listeners.StoreListener;
import com.dorvavo.magclonerbase.purchasing.PriceStorage;
import com.dorvavo.magclonerbase.purchasing.PricingManager;
import com.dorvavo.magclonerbase.ui.card.holder.CardViewHolder;
import com.dorvavo.magclonerreader.downloaders.images.ImageLoader;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.pocketmags.RecommendedTitle;
import com.dorvavo.magclonerreader.network.ImageRequest;
import com.triactivemedia.bcfc.R;

import java.util.ArrayList;

/**
 * T is unchecked. Only Issue and Magazine items fill ViewData, and a RecommendedTitle's subtitle
 * is filled only when it is also a Magazine. A click on an item that is not an Issue, Magazine or
 * RecommendedTitle does nothing.
 */
public class PmHomeCardAdapter<T> extends RecyclerView.Adapter {


    /**
     * Passed to the image loader for both numeric arguments when a home cover is loaded.
     */
    private static final int NONE = 0;

    private boolean showRanking;
    private Context context;
    private ItemType itemType;
    private PricingManager priceManager;
    private ImageLoader imageLoader;
    private String fromPrefix, popularWithText, topSellingText;
    /**
     * Receives each card click and is called without a null check, so it must be non-null for taps
     * to work.
     */
    private final StoreListener callback;
    /**
     * Forwarded as the last argument of onMagazineCoverLoad when a Magazine card is tapped.
     */
    private boolean showSubscriptionsOnClick;
    /**
     * Shared by reference with the caller. Both binding and click handling read this field by
     * position, so edits to the caller's list are seen on the next read but are redrawn only after
     * a notify call.
     */
    protected ArrayList<T> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Cast to our ViewHolder implementation
        bindCard((CardViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardHolder(parent, viewType);
    }

    public PmHomeCardAdapter(Context context,
            ArrayList<T> object,
            ItemType type,
            boolean showRanking,
            StoreListener callback,
            boolean showSubscriptionsOnClick
    ) {
        this.showRanking = showRanking;
        this.itemType = type;

        this.context = context;
        items = object;
        // Both singletons are fetched once here and reused by every bind.
        imageLoader = ImageLoader.getInstance(context);
        priceManager = PricingManager.getInstance(context);

        // The prefix gets a trailing space so updatePrice can append a price directly. All three
        // strings are resolved once rather than on every bind.
        fromPrefix = context.getString(R.string.pm_from) + " ";
        popularWithText = context.getString(R.string.pm_card_popular_with);
        topSellingText = context.getString(R.string.pm_card_top_selling_magazine);

        this.callback = callback;
        this.showSubscriptionsOnClick = showSubscriptionsOnClick;
    }

    public void setItems(ArrayList<T> items) {
        this.items = items;
        // Triggers a full refresh of the item count and every visible card. Passing null is
        // accepted because getItemCount treats it as empty.
        notifyDataSetChanged();
    }

    /**
     * Chooses the branch in updatePrice: TITLE and RECOMMENDED_TITLE share the stored or fetched
     * subscription price path, while ISSUES uses the per-issue purchased, free or humanPrice path.
     */
    public enum ItemType {
        TITLE,
        ISSUES,
        RECOMMENDED_TITLE
    }


    /**
     * Inflates the card layout and creates its holder
     */
    public CardViewHolder createCardHolder(final ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the root gets the RecyclerView's
        // layout params while the RecyclerView itself adds the view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_pm_homepage, parent, false);
        CardViewHolder holder = new CardViewHolder(view);

        return holder;
    }

    /**
     * Loads the cover and sets the click listener for a card
     */
    public void bindCard(CardViewHolder holder, final int position) {
        // Only the cover URL of the built data is used here. The returned request is stored on the
        // holder so the next bind of this recycled holder can cancel it.
        ViewData viewData = buildViewData(items.get(position));

        holder.imageRequest = loadCover(viewData.coverUrl, holder.imageRequest, holder.coverImage);

        setClickListener(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the adapter can exist before data arrives and
        // bindCard is never reached for it.
        return (items == null ? 0 : items.size());
    }

    /**
     * A fresh object is built per call. Issues fill every field, while magazines fill title,
     * cover, country, subscription SKU and id. Any other object returns null, zero and false
     * fields.
     */
    private ViewData buildViewData(Object object) {
        ViewData viewData = new ViewData();
        if (object instanceof Issue) {
            Issue issue = (Issue) object;
            viewData.title = issue.getTitleName();
            viewData.subtitle = issue.getName();
            viewData.coverUrl = issue.getLowCoverUrl();
            viewData.countryCode = issue.CountryCode;
            viewData.pricingTier = issue.getPricingTier();
            viewData.humanPrice = issue.getHumanPrice();
            viewData.inAppString = issue.getAndroidInAppPurchaseString();
            viewData.id = issue.getId();
            viewData.free = issue.isFree();
            viewData.owned = issue.isOwned();
        } else if (object instanceof Magazine) {
            Magazine magazine = (Magazine) object;

            viewData.title = magazine.getName();
            viewData.coverUrl = magazine.getLowCoverUrl();
            viewData.countryCode = magazine.CountryCode;
            viewData.inAppString = magazine.getBasicSubInAppString();
            viewData.id = magazine.getTitleId();
            // A recommended title with ReferredName set yields popularWithText, a space, then that
            // name. Without one it yields the top-selling text, and a plain Magazine keeps a null
            // subtitle.
            if (object instanceof RecommendedTitle) {
                RecommendedTitle recTitle = (RecommendedTitle) object;
                if (recTitle.ReferredName != null) {
                    viewData.subtitle = popularWithText + " " + recTitle.ReferredName;
                } else {
                    viewData.subtitle = topSellingText;
                }
            }
        }
        return viewData;
    }


    private void loadFlag(String countryCode, ImageView flagImage) {
        PmViewHelpers.loadFlag(context, countryCode, flagImage);
    }

    private ImageRequest loadCover(String url, ImageRequest request, ImageView coverImage) {
        // Cancelling the holder's earlier request first stops a recycled card from keeping a load
        // for its previous item running against the same ImageView.
        if (request != null) {
            request.cancel();
        }

        ImageRequest requestInstance = null;
        try {
            requestInstance = imageLoader.loadImage(url,
                    coverImage,
                    false,
                    NONE,
                    NONE
            );
        } catch (Exception e) {
            // Any loader failure is only printed, and the method returns null. The holder then
            // stores null, and the next bind skips the cancel.
            e.printStackTrace();
        }
        return requestInstance;
    }

    /**
     * Applies text and ranking titles to the card's primary field
     */
    private void setRankedTitle(String name, int position, TextView view) {
        // With ranking on, position 0 becomes "1. " followed by the name. With ranking off, the
        // name is shown unchanged.
        String ranking = "";
        if (showRanking) {
            ranking = (position + 1) + ". ";
        }
        view.setText(ranking + name);
    }

    private void setSubTitle(String subtitle, TextView view) {
        view.setText(subtitle);
    }

    private void updatePrice(String inAppString,
            boolean free,
            boolean isPurchased,
            String humanPrice,
            CardViewHolder holder) {
        // Every price-related view is reset first because holders are reused. Any branch that
        // breaks early leaves an empty but visible price.
        holder.priceText.setText("");
        holder.printButton.setVisibility(View.GONE);
        holder.customButton.setVisibility(View.GONE);
        holder.overflowButton.setVisibility(View.GONE);
        holder.priceText.setVisibility(View.VISIBLE);
        holder.flagImage.setVisibility(View.VISIBLE);

        switch (itemType) {

            case TITLE:
            case RECOMMENDED_TITLE:
                if (inAppString == null || inAppString.equals("")) {
                    break;
                }
                // Use the stored price if there is one
                String priceString = PriceStorage.getSkuHumanPrice(context, inAppString);
                // A null result means no price is stored for this SKU. Otherwise the stored text
                // is shown after the prefix, e.g. the prefix, a space, then the stored price.
                if (priceString != null) {
                    priceString = fromPrefix + priceString;
                    holder.priceText.setText(priceString);
                } else {
                    // Otherwise let the pricing manager fill in the price
                    priceManager.setPriceText(inAppString, holder.priceText, fromPrefix);
                }
                break;


            case ISSUES:
                // Purchased is checked before free, so an owned free issue shows the purchased
                // label. A priced issue with a SKU shows humanPrice as given, without the prefix.
                if (isPurchased) {
                    holder.priceText.setText(R.string.pm_card_purchased);
                    break;
                } else if (free) {
                    holder.priceText.setText(R.string.pm_card_free);
                    break;
                }
                if (inAppString == null || inAppString.equals("")) {
                    break;
                }
                holder.priceText.setText(humanPrice);
                break;
        }
    }


    /**
     * Plain per-bind value object. Fields left unset keep Java defaults, so nothing carries over
     * between positions.
     */
    private class ViewData {
        String title;
        String subtitle;
        String countryCode;
        String coverUrl;
        String inAppString;
        int id;
        int pricingTier;
        String humanPrice;
        public boolean free;
        public boolean owned;
    }

    private void setClickListener(CardViewHolder holder, final int position) {
        // The listener captures the bind-time position and reads items only when tapped, so it
        // acts on whatever item is at that index then. Issues go to onIssueCoverLoad. Magazines go
        // to onMagazineCoverLoad with showSubscriptionsOnClick, while the RecommendedTitle branch
        // passes false.
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (items.get(position) instanceof Issue) {
                    callback.onIssueCoverLoad((Issue) items.get(position), holder.coverImage);

                } else {
                    if (items.get(position) instanceof Magazine) {
                        callback.onMagazineCoverLoad((Magazine) items.get(position), holder.coverImage, showSubscriptionsOnClick);
                    } else if (items.get(position) instanceof RecommendedTitle) {
                        callback.onMagazineCoverLoad((Magazine) items.get(position), holder.coverImage, false);
                    }
                }
            }
        });
    }
}
