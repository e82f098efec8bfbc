/*
 * Turns a list of issues or magazines into store cards for an AdapterView, with ItemType deciding
 * the text layout and the pricing rules. getView inflates a new card or reuses an old one; it sets
 * line limits for the ItemType only when a card is first created. It then flattens the item into a
 * CardViewData and passes that to separate helpers for the flag, cover, ranked title, subtitle and
 * price. T is unconstrained: buildViewData checks at runtime for Issue, Magazine and
 * RecommendedTitle, and leaves every field at its default for anything else. Title prices come
 * from stored SKU prices, or PricingManager fills them in when no stored price exists.
 */
package com.dorvavo.magclonerbase.pm.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavo.magclonerbase.purchasing.PriceStorage;
import com.dorvavo.magclonerbase.purchasing.PricingManager;
import com.dorvavo.magclonerbase.pm.util.PmViewHelpers;
import com.dorvavo.magclonerbase.ui.card.holder.CardViewHolder;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.pocketmags.RecommendedTitle;
import com.dorvavo.magclonerreader.downloaders.images.ImageLoader;
import com.dorvavo.magclonerreader.network.ImageRequest;
import com.triactivemedia.bcfc.R;

import java.util.ArrayList;

/**
 * BaseAdapter class for adapting cards for issues and for magazines
 */
public class PmCardAdapter<T> extends BaseAdapter {

    protected LayoutInflater inflater;
    protected ArrayList<T> items;
    private Context context;
    private ImageLoader imageLoader;
    /**
     * Read once from resources and used as the height of every cover load.
     */
    private int coverHeight;
    /**
     * When true, each title is prefixed with its 1-based position.
     */
    private boolean showRanking;
    private PricingManager priceLoader;
    /**
     * Passed as the width argument when loading covers.
     */
    private static final int NONE = 0;
    private ItemType itemType;
    private String popularWithText;
    private String topSellingText;
    /**
     * Holds the localised "from" string plus a trailing space, put in front of title prices.
     */
    private String fromPrefix;

    public PmCardAdapter(Context context, ArrayList<T> items, ItemType itemType, boolean showRanking) {
       this.showRanking = showRanking;
        this.itemType = itemType;
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance(context);
        coverHeight = context.getResources().getDimensionPixelSize(R.dimen.card_issue_height);
        priceLoader = PricingManager.getInstance(context);
        fromPrefix = context.getString(R.string.pm_from) + " ";
        popularWithText = context.getString(R.string.pm_card_popular_with);
        topSellingText= context.getString(R.string.pm_card_top_selling_magazine);
    }

    public void setItems(ArrayList<T> items){
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0: items.size();
    }

    @Override
    public Object getItem(int position) {
        return  null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardViewHolder holder;
        // Cards are set up for the ItemType only here; a reused convertView keeps that setup,
        // which holds because itemType is set only in the constructor.
        if (convertView == null) {
            int viewRes = R.layout.card_pm_issuemagazine;

            convertView = inflater.inflate(viewRes, parent, false);

            holder = new CardViewHolder(convertView);
            // Titles hide the subtitle and give the name exactly two lines.
            if (itemType == ItemType.TITLE) {
                holder.subtitleText.setVisibility(View.GONE);
                holder.primaryText.setMinLines(2);
                holder.primaryText.setMaxLines(2);
            } else if(itemType == ItemType.RECOMMENDED_TITLE) {
                // Recommended titles get a two-line subtitle at the micro text size, in pixels
                // from resources, and a single-line name.
                holder.subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_micro));
                holder.subtitleText.setSingleLine(false);
                holder.subtitleText.setMaxLines(2);
                holder.subtitleText.setMinLines(2);
                holder.primaryText.setMaxLines(1);
                holder.primaryText.setSingleLine(true);
            }

            convertView.setTag(holder);
        } else {
            // The holder saved in the tag on creation is read back here, so child views aren't
            // looked up again.
            holder = (CardViewHolder) convertView.getTag();
        }

        CardViewData viewData = buildViewData(items.get(position));

        loadFlag(viewData.countryCode, holder.flagImage);

        // Any earlier request stored in the holder is cancelled, so a reused card doesn't get an
        // older position's cover.
        holder.imageRequest = loadCover(viewData.coverUrl, holder.imageRequest, holder.coverImage);
        setRankedTitle(viewData.title, position, holder.primaryText);
        setSubTitle(viewData.name, holder.subtitleText);

        setPriceText(viewData.inAppPurchaseString, viewData.free, viewData.owned, viewData.humanPrice, holder);

        return convertView;
    }

    /**
     * Build a ViewData object from the underlying object passed in.
     * Data is only stored on an as-needed basis, so a lot of values will be null.
     */
    private CardViewData buildViewData(Object object) {
        // For a Magazine, humanPrice, free and owned keep their defaults, and name stays null
        // unless the object is a RecommendedTitle.
        CardViewData viewData = new CardViewData();

        if (object instanceof Issue) {
            Issue issue = (Issue) object;

            viewData.title = issue.getTitleName();
            viewData.name = issue.getName();
            viewData.coverUrl = issue.getLowCoverUrl();
            viewData.countryCode = issue.CountryCode;
            viewData.pricingTier = issue.getPricingTier();
            viewData.humanPrice = issue.getHumanPrice();
            viewData.inAppPurchaseString = issue.getAndroidInAppPurchaseString();
            viewData.titleId = issue.getId();
            viewData.free = issue.isFree();
            viewData.owned = issue.isOwned();
        } else if (object instanceof Magazine) {
            Magazine magazine = (Magazine) object;

            viewData.title = magazine.getName();
            viewData.coverUrl = magazine.getLowCoverUrl();
            viewData.countryCode = magazine.CountryCode;
            viewData.inAppPurchaseString = magazine.getBasicSubInAppString();
            viewData.titleId = magazine.getTitleId();

            // Only reached for objects that are also Magazines, since the check sits inside the
            // Magazine branch.
            if (object instanceof RecommendedTitle) {
                RecommendedTitle recommendedTitle = (RecommendedTitle) object;
                // With a ReferredName, the subtitle is popularWithText, a space, then that name;
                // without one, it is the top-selling text.
                if (recommendedTitle.ReferredName != null){
                    viewData.name = popularWithText + " "  + recommendedTitle.ReferredName;
                }else {
                    viewData.name = topSellingText;
                }
            }
        }

        return viewData;
    }

    /**
     * Load the flag image for this issue
     */
    private void loadFlag(String countryCode, ImageView imageView) {
        PmViewHelpers.loadFlag(context, countryCode, imageView);
    }

    /**
     * Load the cover image for the issue.
     * Any previous request held for the image is cancelled first.
     */
    private ImageRequest loadCover(String url, ImageRequest imageContainer, ImageView image) {

        if (imageContainer != null) {
            imageContainer.cancel();
        }

        ImageRequest request = null;
        try {
            // NONE, which is 0, goes in as the width alongside coverHeight.
            request = imageLoader.loadImage(url, image, false, NONE, coverHeight);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return request;
    }

    /**
     * Sets the title text, with the option of also including a ranking number.
     */
    private void setRankedTitle(String title, int position, TextView textView) {
        String ranking = "";

        if (showRanking) {
            // Numeric addition happens before string concatenation, so position 0 gives "1. " and
            // position 9 gives "10. ".
            ranking = position +1  + ". ";
        }

        textView.setText(ranking + title);
    }

    private void setSubTitle(String subTitle, TextView subTitleText) {
        subTitleText.setText(subTitle);
    }

    /**
     * Display pricing if this is a Title.
     * Display availability if this is an Issue.
     */
    private void setPriceText(String sku, boolean isFree, boolean isOwned, String humanPrice, CardViewHolder holder) {
        // Text, buttons and visibility are reset on every bind because the card may have been
        // reused from another position.
        holder.priceText.setText("");

        holder.printButton.setVisibility(View.GONE);
        holder.customButton.setVisibility(View.GONE);
        holder.overflowButton.setVisibility(View.GONE);

        holder.priceText.setVisibility(View.VISIBLE);
        holder.flagImage.setVisibility(View.VISIBLE);

        switch (itemType) {
            case TITLE:
            case RECOMMENDED_TITLE:

                // A null or empty SKU leaves the price blank.
                if (sku != null && !sku.equals("")) {
                    String priceText = PriceStorage.getSkuHumanPrice(context, sku);
                    if (priceText != null) {
                        // A stored price P is shown as the from string, a space, then P.
                        priceText = fromPrefix + priceText;
                        holder.priceText.setText(priceText);
                    } else {
                        // No stored price yet, let the pricing manager fill in the text.
                        priceLoader.setPriceText(sku, holder.priceText, fromPrefix);
                    }
                }

                break;
            case ISSUES:
                // Owned takes priority over free, and free over a price; an unowned, non-free
                // issue shows humanPrice only when it has a SKU.
                if (isOwned) {
                    holder.priceText.setText(R.string.pm_card_purchased);
                } else if (isFree) {
                    holder.priceText.setText(R.string.pm_card_free);
                } else {
                    if (sku != null && !sku.equals("")) {
                        holder.priceText.setText(humanPrice);
                    }
                }

                break;
            default:
                break;
        }
    }

    public enum ItemType {
        TITLE,
        ISSUES,
        RECOMMENDED_TITLE,
    }

    /**
     * A flat holder of everything a card needs, filled by buildViewData whatever the source type
     * is.
     */
    class CardViewData {
        String title;
        String countryCode;
        String inAppPurchaseString;
        String coverUrl;
        public boolean free;
        String humanPrice;
        public boolean owned;
        String name;
        int pricingTier;
        int titleId;

        CardViewData() {}
    }
}
