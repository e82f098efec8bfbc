/*
 * Turns issues, magazines or recommended titles into fixed-width issue cards for a RecyclerView.
 * bindCard builds a CardData through buildCardData, then fills the flag, cover, ranked title,
 * subtitle and price on the inner CardViewHolder. A tap reports only the adapter position to the
 * PositionListener. The CardType chosen at construction selects the price rules, and covers are
 * requested with a card height read once from resources.
 */
package com.dorvavo.magclonerbase.pm.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavo.magclonerbase.pm.util.PmViewHelpers;
import com.dorvavo.magclonerbase.pm.views.FlagView;
import com.dorvavo.magclonerbase.purchasing.PriceStorage;
import com.dorvavo.magclonerbase.purchasing.PricingManager;
import com.dorvavo.magclonerbase.views.PinProgressButton;
import com.dorvavo.magclonerreader.downloaders.images.ImageLoader;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.pocketmags.RecommendedTitle;
import com.dorvavo.magclonerreader.network.ImageRequest;
import com.triactivemedia.bcfc.R;

import java.util.ArrayList;

/**
 * T is unchecked. Items that are neither Issue nor Magazine bind from a CardData whose fields keep
 * Java defaults.
 */
public class PmIssueCardAdapter<T> extends RecyclerView.Adapter {

    private static final int NONE = 0;

    private boolean showRanking;
    private Context context;
    private CardType cardType;
    private PricingManager priceManager;
    private ImageLoader imageLoader;
    /**
     * The card_issue_height dimension in pixels, read once and passed as the last argument of
     * every cover load.
     */
    private int cardHeight;
    private String fromPrefix, popularWithText, topSellingText;
    /**
     * Only told the tapped index, so the receiver must look the item up in its own data.
     */
    private final PositionListener listener;
    protected ArrayList<T> items;
    protected LayoutInflater inflater;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Cast to our ViewHolder implementation
        bindCard((CardViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardHolder(parent, viewType);
    }

    public PmIssueCardAdapter(Context context,
            ArrayList<T> object,
            CardType type,
            boolean showRanking,
            PositionListener listener
    ) {
        this.showRanking = showRanking;
        this.cardType = type;

        this.context = context;
        items = object;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance(context);
        // getDimensionPixelSize rounds the dimension to whole pixels, so every cover load gets the
        // same integer height.
        cardHeight = context.getResources().getDimensionPixelSize(R.dimen.card_issue_height);
        priceManager = PricingManager.getInstance(context);

        fromPrefix = context.getString(R.string.pm_from) + " ";
        popularWithText = context.getString(R.string.pm_card_popular_with);
        topSellingText = context.getString(R.string.pm_card_top_selling_magazine);

        this.listener = listener;
    }

    public void setItems(ArrayList<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * TITLE and RECOMMENDED_TITLE share the subscription price path. ISSUES shows purchased, free
     * or the issue's humanPrice. updateFlag also uses it to decide whether a card counts as an
     * issue.
     */
    public enum CardType {
        TITLE,
        ISSUES,
        RECOMMENDED_TITLE
    }


    /**
     * Inflates the card layout at column width and creates its holder
     */
    public CardViewHolder createCardHolder(final ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root gets no layout params from the XML. They are set
        // explicitly below to the column width and wrap-content height, giving every card the same
        // width whatever the RecyclerView's size.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_pm_issuemagazine, null);
        int width = parent.getContext().getResources()
                .getDimensionPixelSize(R.dimen.card_column_width);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CardViewHolder(view);
    }


    /**
     * Fills the card's views and sets its click listener
     */
    public void bindCard(CardViewHolder holder, final int position) {
        // Flag, cover, texts, price views and click listener are all rewritten on each bind, so a
        // recycled holder keeps nothing visible from its previous item.
        CardData viewData = buildCardData(items.get(position));

        loadFlag(viewData.countryCode, holder.flagView);

        // The new request replaces the old one on the holder, so the next bind of this holder can
        // cancel it.
        holder.coverRequest = loadCover(viewData.coverUrl, holder.coverRequest, holder.coverView);
        setRankedTitle(viewData.title, position, holder.primaryText);
        setSubTitle(viewData.subtitle, holder.secondaryText);
        updatePrice(viewData.inAppString, viewData.free, viewData.owned, viewData.humanPrice, holder);
        // A new listener is set on every bind and captures this position. It reports that
        // bind-time index even if the list changes before the tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPositionClick(position);
            }
        });
    }

    /**
     * Issues fill every field, including price, free and owned state. Magazines fill title, cover,
     * country, subscription SKU and id. Only a RecommendedTitle gets a subtitle: "popular with"
     * text, a space and the referred name, or the top-selling text when the name is null.
     */
    private CardData buildCardData(Object object) {
        CardData viewData = new CardData();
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
        // Cancels the holder's earlier request so a recycled card stops loading its previous cover
        // into this ImageView.
        if (request != null) {
            request.cancel();
        }

        ImageRequest requestInstance = null;
        try {
            // Uses cardHeight for the last argument, with NONE before it. A loader exception is
            // only printed and yields null, which the holder then stores.
            requestInstance = imageLoader.loadImage(url,
                    coverImage,
                    false,
                    NONE,
                    cardHeight
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestInstance;
    }

    /**
     * Applies text and ranking titles to the card's primary field
     */
    private void setRankedTitle(String name, int position, TextView view) {
        // With ranking on, position 4 becomes "5. " followed by the name. With ranking off, the
        // name is shown alone.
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
        // Resets the price text and all buttons because holders are reused. A branch that breaks
        // early leaves the price blank but visible.
        holder.priceText.setText("");
        holder.printButton.setVisibility(View.GONE);
        holder.customButton.setVisibility(View.GONE);
        holder.overflowButton.setVisibility(View.GONE);
        holder.priceText.setVisibility(View.VISIBLE);
        holder.flagView.setVisibility(View.VISIBLE);

        switch (cardType) {

            case TITLE:
            case RECOMMENDED_TITLE:
                if (inAppString == null || inAppString.equals("")) {
                    break;
                }
                // Use the stored price if there is one
                String priceString = PriceStorage.getSkuHumanPrice(context, inAppString);
                // A null result means no price is stored for this SKU, so the pricing manager is
                // asked to fill the view with the same prefix.
                if (priceString != null) {
                    priceString = fromPrefix + priceString;
                    holder.priceText.setText(priceString);
                } else {
                    // Otherwise let the pricing manager fill in the price
                    priceManager.setPriceText(inAppString, holder.priceText, fromPrefix);
                }
                break;


            case ISSUES:
                // Purchased wins over free. An issue with no SKU shows a blank price, and one with
                // a SKU shows its humanPrice without the prefix.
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
     * Tells the helper whether this adapter shows issues, decided by CardType rather than the
     * item's class, along with the issue id and pricing tier. What is hidden is decided inside
     * PmViewHelpers.hideNewFlag.
     */
    private void updateFlag(int pricingTier, int issueId, FlagView newFlag) {
        boolean isIssue = cardType == CardType.ISSUES;
        PmViewHelpers.hideNewFlag(isIssue, context, issueId, pricingTier, newFlag);
    }

    @Override
    public int getItemCount() {
        // The size is read directly, so the list given to the constructor or setItems must be
        // non-null.
        return items.size();
    }

    /**
     * Built fresh for each bind. Fields buildCardData does not set stay null, 0 or false.
     */
    class CardData {
        String title;
        String subtitle;
        String countryCode;
        String coverUrl;
        String inAppString;
        int id;
        int pricingTier;
        public boolean owned;
        public boolean free;
        String humanPrice;
    }

    /**
     * Finds every card view once when the holder is created, so binds only set values.
     * coverRequest carries the in-flight cover load from one bind of this holder to the next so it
     * can be cancelled.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder {

        public ImageView coverView;
        public TextView primaryText, secondaryText, priceText;
        public PinProgressButton printButton, customButton;
        public ImageButton overflowButton;
        public ImageRequest coverRequest;
        public View itemView;
        public ImageView flagView;

        public CardViewHolder(View view) {
            super(view);
            itemView = view;
            coverView = (ImageView) view.findViewById(R.id.card_imageview_cover);
            primaryText = (TextView) view.findViewById(R.id.card_textview_primary);
            secondaryText = (TextView) view.findViewById(R.id.card_textview_secondary);
            priceText = (TextView) view.findViewById(R.id.card_textview_price);
            printButton = (PinProgressButton) view.findViewById(R.id.card_pinprogressbtn_print);
            customButton = (PinProgressButton) view.findViewById(R.id.card_pinprogressbtn_custom);
            overflowButton = (ImageButton) view.findViewById(R.id.card_imagebutton_overflow);
            flagView = (ImageView) view.findViewById(R.id.card_imageview_flag);
        }
    }

    /**
     * Implemented by the host to react to a tapped card, given its adapter position at bind time.
     */
    public interface PositionListener{
        void onPositionClick(int position);
    }
}
