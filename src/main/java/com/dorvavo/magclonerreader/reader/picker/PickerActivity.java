/*
 * Passes the picker to the activity as a JSON string extra and the issue as a parcelable extra.
 * onCreate rebuilds the picker and picks a view for it. A picker with no gallery images gets a
 * WebView on its link. Otherwise it gets a scrolling column of full-width images, each loaded
 * through ImageLoader.
 */
package com.dorvavo.magclonerreader.reader.picker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.datamodel.v5.IssueGalleryImage;
import com.dorvavo.magclonerreader.downloaders.images.ImageLoader;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.google.gson.Gson;

/**
 * A picker's content full screen: the images of a gallery, or the page its link names.
 */
public class PickerActivity extends BaseActivity {

    private static final String EXTRA_PICKER = "picker";

    public static void start(Context context, Issue issue, Picker picker, boolean isCustom) {
        // A plain start uses page 0 and no anchor view.
        startAtPage(context, issue, picker, 0, isCustom, null);
    }

    /**
     * The anchor is the view that was tapped; the page is the one the picker sits on.
     */
    public static void startAtPage(Context context, Issue issue, Picker picker, int page, boolean isCustom, View anchor) {
        Intent intent = new Intent(context, PickerActivity.class);
        intent.putExtra("issueobject", issue);
        // The picker travels as JSON text and is parsed back into a Picker with Gson in onCreate.
        intent.putExtra(EXTRA_PICKER, new Gson().toJson(picker));
        intent.putExtra("page", page);
        intent.putExtra("custom", isCustom);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Picker picker = new Gson().fromJson(getIntent().getStringExtra(EXTRA_PICKER), Picker.class);
        setTitle(picker.Name);
        // An empty gallery list means the link is shown instead; the return keeps the gallery
        // layout from replacing the WebView.
        if (picker.ListIssueGalleryImageAppData.isEmpty()) {
            WebView web = new WebView(this);
            setContentView(web);
            web.loadUrl(picker.Hyperlink);
            return;
        }
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        for (IssueGalleryImage image : picker.ListIssueGalleryImageAppData) {
            ImageView view = new ImageView(this);
            view.setAdjustViewBounds(true);
            // Full width with adjusted bounds lets each image's height follow its aspect ratio.
            column.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Loading is asynchronous: each view is laid out empty and receives its bitmap when
            // the request delivers.
            ImageLoader.getInstance(this).loadImage(image.ImageUrl, view);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(column);
        setContentView(scroll);
    }
}
