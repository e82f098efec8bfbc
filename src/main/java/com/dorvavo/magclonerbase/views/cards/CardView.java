/*
 * Shows a cover, a title line, a secondary line, a country flag and a price for a magazine, an
 * issue or a recommended title. init inflates the card layout once. Each bind method then
 * reconfigures the same shared views, because one card can be rebound to a different kind of item.
 * Each bind also wires the overflow button to menuListener with the bound item. Cover loads go
 * through loadCover, which cancels the previous request so a rebound card does not receive an
 * older image. Both progress buttons are hidden when the card is built.
 */
package com.dorvavo.magclonerbase.views.cards;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavo.magclonerbase.pm.util.PmViewHelpers;
import com.dorvavo.magclonerbase.pm.views.FlagView;
import com.dorvavo.magclonerbase.purchasing.PricingManager;
import com.dorvavo.magclonerbase.purchasing.PriceStorage;
import com.dorvavo.magclonerbase.ui.adapters.listeners.PopupMenuListener;
import com.dorvavo.magclonerbase.views.PinProgressButton;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.pocketmags.RecommendedTitle;
import com.dorvavo.magclonerreader.downloaders.images.ImageLoader;
import com.dorvavo.magclonerreader.network.ImageRequest;
import com.dorvavo.magclonerreader.util.IssueFiles;
import com.triactivemedia.bcfc.R;

public class CardView extends FrameLayout {

    private static final int DEFAULT_FLAGS = 0;

    private ImageLoader imageLoader;
    /**
     * The card_issue_height dimension in pixels, passed to the image loader with every cover
     * request.
     */
    private int coverHeight;

    // Views
    private ImageView coverView, flagImage;
    private TextView primaryText;
    private TextView secondaryText;
    /**
     * Public so callers can reach it. init hides it, and the bind methods only set its click
     * listener without changing its visibility.
     */
    public ImageButton overflowButton;
    private TextView priceText;
    private PinProgressButton printButton, customButton;
    // Listeners
    protected PopupMenuListener menuListener;
    // Data
    private Magazine magazine;
    private Issue issue;
    /**
     * Handle for the newest cover request. It is replaced on every loadCover.
     */
    private ImageRequest.Handle pendingImageRequest;
    private FlagView countryFlagHolder;

    public CardView(Context context) {
        super(context);
        init(context);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {

        // The layout is inflated without attaching and then added by hand, so its root becomes
        // this FrameLayout's child.
        addView(LayoutInflater.from(context).inflate(R.layout.card_pm_issuemagazine, this, false));

        coverView = (ImageView) findViewById(R.id.card_imageview_cover);
        primaryText = (TextView)findViewById(R.id.card_textview_primary);
        secondaryText = (TextView)findViewById(R.id.card_textview_secondary);

        overflowButton = (ImageButton) findViewById(R.id.card_imagebutton_overflow);
        overflowButton.setVisibility(View.GONE);

        priceText = (TextView) findViewById(R.id.card_textview_price);
        flagImage = (ImageView) findViewById(R.id.card_imageview_flag);
        flagImage.setVisibility(View.VISIBLE);

        printButton = (PinProgressButton) findViewById(R.id.card_pinprogressbtn_print);
        customButton = (PinProgressButton) findViewById(R.id.card_pinprogressbtn_custom);
        printButton.setVisibility(View.GONE);
        customButton.setVisibility(View.GONE);

        imageLoader = ImageLoader.getInstance(context);
        coverHeight = getResources().getDimensionPixelSize(R.dimen.card_issue_height);


    }

    /**
     * Listeners read this field at tap time, so a listener set after binding still receives taps.
     */
    public void setMenuListener(PopupMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    /**
     * rankingPosition is zero-based, so position 0 with showRanking produces the prefix "1. ".
     */
    public void bindMagazine(final Magazine magazine, boolean showRanking, int rankingPosition) {
        this.magazine = magazine;

        printButton.setVisibility(View.GONE);
        customButton.setVisibility(View.GONE);

        secondaryText.setVisibility(View.GONE);
        // Magazine cards hide the secondary line and reserve two lines for the name, which a
        // recommended title's single line would cut to one. Issue and title binds show the
        // secondary line again and set this back to 1.
        primaryText.setSingleLine(false);
        primaryText.setMaxLines(2);
        primaryText.setMinLines(2);

        loadCover(magazine.getLowCoverUrl());

        String rankingPrefix = "";
        if (showRanking) {
            rankingPrefix = "" + (rankingPosition + 1) + ". ";
        }
        primaryText.setText(rankingPrefix + magazine.getName());

        PmViewHelpers.loadFlag(getContext(), magazine.CountryCode, flagImage);

        // The price is cleared first so a rebound card never shows another item's price while this
        // one is looked up.
        priceText.setText("");
        if (magazine.getBasicSubInAppString() == null || magazine.getBasicSubInAppString().equals("")) {
            priceText.setText("");

        } else {
            // The price is looked up for the magazine's basic subscription SKU. When it is not
            // stored, PricingManager is asked below to fill the text itself.
            String price = PriceStorage.getSkuHumanPrice(getContext(), magazine.getBasicSubInAppString());

            if(price != null) {
                price = getContext().getString(R.string.pm_from) + " " + price;
                priceText.setText(price);
            } else {
                try {
                    // If the view's context is not an Activity, the cast throws
                    // ClassCastException. The catch swallows it and the price stays empty.
                    Activity activity = (Activity)getContext();
                    if (null != activity) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PricingManager.getInstance(getContext()).setPriceText(magazine.getBasicSubInAppString(), priceText, getContext().getString(R.string.pm_from)+ " ");
                            }
                        });
                    }
                } catch (Exception e) {
                    //Error, Do nothing
                }
            }
        }
        overflowButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuListener != null) {
                    menuListener.onMagazineTapped(v, magazine);
                }
            }
        });
    }

    /**
     * A null issue only clears the price. Cover, texts and flag keep whatever the previous bind
     * left. The maximum line count also stays as the last bind set it.
     */
    public void bindIssue(final Issue issue, boolean showRanking, int rankingPosition) {

        this.issue = issue;

        secondaryText.setVisibility(View.VISIBLE);
        primaryText.setMinLines(1);

        if (issue == null) {
            priceText.setText("");
            return;
        }

        loadCover(issue.getLowCoverUrl());

        String rankingPrefix = "";
        if (showRanking) {
            rankingPrefix = "" + (rankingPosition + 1) + ". ";
        }
        primaryText.setText(rankingPrefix + issue.getTitleName());
        secondaryText.setText(issue.getName());

        PmViewHelpers.loadFlag(getContext(), issue.CountryCode, flagImage);

        // Ownership takes precedence over free, and free over a price lookup.
        if(issue.isOwned()){
            priceText.setText(R.string.pm_card_purchased);
        } else if (issue.isFree()) {
            priceText.setText(R.string.pm_card_free);
        } else {
            // The looked-up price is written back into the issue. A null from storage makes
            // setText show empty text.
            issue.setHumanPrice(PriceStorage.getSkuHumanPrice(getContext(), issue.getAndroidInAppPurchaseString()));
            priceText.setText(issue.getHumanPrice());
        }

        overflowButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuListener != null) {
                    menuListener.onIssueTapped(v, issue);
                }
            }
        });
    }

    /**
     * The secondary line reads "popular with" and the referring name when there is one, and
     * otherwise a top-selling label.
     */
    public void bindRecommendedTitle(final RecommendedTitle title) {

        printButton.setVisibility(View.GONE);
        customButton.setVisibility(View.GONE);

        secondaryText.setVisibility(View.VISIBLE);
        primaryText.setMinLines(1);

        if (title == null) {
            return;
        }

        loadCover(title.getLowCoverUrl());

        primaryText.setText(title.getName());

        if (title.ReferredName != null) {

            secondaryText.setText(getContext().getString(R.string.pm_card_popular_with) + " " + title.ReferredName);

        } else {

            secondaryText.setText(R.string.pm_card_top_selling_magazine);
        }
        // These size and line settings for the secondary text stay on the view after this bind.
        // The other binds change only its visibility and the primary line limits.
        secondaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_micro));
        secondaryText.setSingleLine(false);
        secondaryText.setMinLines(2);
        secondaryText.setMaxLines(2);
        primaryText.setMaxLines(1);
        primaryText.setSingleLine(true);

        priceText.setText("");

        PmViewHelpers.loadFlag(getContext(), title.CountryCode, flagImage);

        overflowButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuListener != null) {
                    // Recommended titles go to the same onMagazineTapped callback that magazines
                    // use.
                    menuListener.onMagazineTapped(v, title);
                }
            }
        });
    }

    /**
     * Refreshes only the name and cover. The ranking prefix, flag, price and listener are left as
     * the last bind set them.
     */
    public void updateMagazine(Magazine magazine) {
        this.magazine = magazine;
        printButton.setVisibility(View.GONE);
        customButton.setVisibility(View.GONE);
        primaryText.setText(magazine.getName());
        loadCover(magazine.getLowCoverUrl());
    }

    /**
     * Stores the issue without redrawing anything. The stored issue is what updateDownloadButtons
     * measures.
     */
    public void setIssue(Issue issue) {
        this.issue = issue;
    }

    // Covers
    //--------------------------------------------------------------------------------------------------------------------------------------------------------
    private void loadCover(String url) {
        // Cancel any cover request still pending for a previously bound item
        if (pendingImageRequest != null) {
            pendingImageRequest.cancel();
        }
        // Requests the cover for coverView with coverHeight as its height argument, keeping the
        // handle so the next load can cancel it.
        pendingImageRequest = imageLoader.loadImage(url, coverView, false, 0, coverHeight);

    }

    // PinButtons
    //--------------------------------------------------------------------------------------------------------------------------------------------------------
    private void updateDownloadButtons(PinProgressButton pinBtn, PinProgressButton pinBtnCustom) {
        try {
            // Progress comes from the downloaded percentage of the stored issue, and the button
            // shows as checked once any part is downloaded. An exception leaves the button
            // unchanged.
            pinBtn.setProgress(IssueFiles.countDownloadedPercent(getContext(), issue));
            pinBtn.setChecked(pinBtn.getProgress() > 0);
        } catch (Exception e) {
        }
    }
}
