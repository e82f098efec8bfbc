/*
 * Builds a store row in code: a bold header and a grey subtitle above a white card, with a
 * fixed-size cover on the left and title, name and synopsis on the right. The show methods fill
 * the card from an issue or a magazine and send card taps to the StoreListener together with the
 * cover view. showBanner also makes the header a link to a category. Each show call first resets
 * the header's click and subtitle, then applies its own.
 */
package com.dorvavo.magclonerbase.pm.views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvavo.magclonerbase.pm.listeners.StoreListener;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.pocketmags.StoreCategory;
import com.dorvavo.magclonerreader.downloaders.images.ImageLoader;
import com.triactivemedia.bcfc.R;

/**
 * A store row holding one large card: an issue, a magazine, or the first issue of a category not
 * yet owned, whose header then opens the category.
 */
public class BannerView extends LinearLayout {

    /**
     * Its click handler is set only by showBanner and removed by clearHeader.
     */
    private final TextView headerText;
    private final TextView subtitleText;
    private final View card;
    private final ImageView coverImage;
    private final TextView titleText;
    private final TextView nameText;
    private final TextView synopsisText;

    public BannerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // The row is inset twice as far at the sides as at top and bottom.
        int padding = getResources().getDimensionPixelSize(R.dimen.default_padding);
        setPadding(padding * 2, padding, padding * 2, padding);

        headerText = new TextView(context);
        headerText.setTextSize(18);
        headerText.setTypeface(Typeface.DEFAULT_BOLD);
        headerText.setTextColor(0xFF212121);
        addView(headerText);
        subtitleText = new TextView(context);
        subtitleText.setTextColor(0xFF616161);
        addView(subtitleText);

        LinearLayout cardLayout = new LinearLayout(context);
        cardLayout.setBackgroundColor(0xFFFFFFFF);
        cardLayout.setPadding(padding, padding, padding, padding);
        coverImage = new ImageView(context);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverImage.setBackgroundColor(0xFFCFD8DC);
        // The cover has a fixed size from the card dimensions, so every card keeps the same height
        // whatever the image; CENTER_CROP fills that box.
        cardLayout.addView(coverImage, new LayoutParams(getResources().getDimensionPixelSize(R.dimen.card_column_width),
                getResources().getDimensionPixelSize(R.dimen.card_issue_height)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.TOP);
        texts.setPadding(padding * 2, 0, 0, 0);
        titleText = new TextView(context);
        titleText.setTextSize(16);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setTextColor(0xFF212121);
        nameText = new TextView(context);
        nameText.setTextColor(0xFF616161);
        synopsisText = new TextView(context);
        synopsisText.setTextColor(0xFF424242);
        // Capping the synopsis at six lines bounds how tall a card can grow.
        synopsisText.setMaxLines(6);
        texts.addView(titleText);
        texts.addView(nameText);
        texts.addView(synopsisText);
        // Width 0 with weight 1 gives the text column all the width left beside the cover.
        cardLayout.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        card = cardLayout;
        addView(card, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * With no issue to show (every issue of the category owned) the card is hidden.
     */
    public void showBanner(Issue issue, final StoreListener listener, final StoreCategory category) {
        // showIssue has to run first: it calls clearHeader, which would otherwise drop the
        // category click and hide the subtitle set below. With a null issue the card is hidden,
        // but the header still opens the category.
        showIssue(issue, listener);
        headerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCategoryOpened(category);
            }
        });
        // category must not be null, since its Name is read here for the subtitle.
        subtitleText.setText(category.Name);
        subtitleText.setVisibility(View.VISIBLE);
    }

    public void showIssue(final Issue issue, final StoreListener listener) {
        clearHeader();
        // The card is hidden, not emptied: its old text and click handler stay, but they can't be
        // seen or tapped.
        card.setVisibility(issue == null ? View.GONE : View.VISIBLE);
        if (issue == null) {
            return;
        }
        show(issue.getLowCoverUrl(), issue.getTitleName(), issue.getName(), issue.getIssueSynopsis());
        card.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the cover view along with the issue.
                listener.onIssueCoverLoad(issue, coverImage);
            }
        });
    }

    public void showMagazine(final Magazine magazine, final StoreListener listener) {
        clearHeader();
        card.setVisibility(View.VISIBLE);
        // Magazines have no separate name line, so passing null leaves nameText empty.
        show(magazine.getLowCoverUrl(), magazine.getName(), null, magazine.getTitleSynopsis());
        card.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMagazineCoverLoad(magazine, coverImage, false);
            }
        });
    }

    /**
     * A recycled banner may have shown a category.
     */
    private void clearHeader() {
        headerText.setOnClickListener(null);
        // Only the subtitle is hidden and the click removed; the header text stays until
        // setHeaderText or setHeaderAndSubtitle replaces it.
        subtitleText.setVisibility(View.GONE);
    }

    private void show(String coverUrl, String title, String name, String synopsis) {
        // The cover loads into coverImage through the shared ImageLoader instance, while the texts
        // are set at once.
        ImageLoader.getInstance(getContext()).loadImage(coverUrl, coverImage);
        titleText.setText(title);
        nameText.setText(name);
        synopsisText.setText(synopsis);
    }

    /**
     * Changes only the header; the subtitle's text and visibility are left as they were.
     */
    public void setHeaderText(String text) {
        headerText.setText(text);
    }

    public void setHeaderAndSubtitle(String header, String subtitle) {
        headerText.setText(header);
        subtitleText.setText(subtitle);
        // A null subtitle hides the line, while an empty string keeps it visible but blank.
        subtitleText.setVisibility(subtitle == null ? View.GONE : View.VISIBLE);
    }
}
