package com.dorvavo.magclonerbase.ui.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import com.dorvavo.magclonerbase.c.ArchiveStore;
import com.dorvavo.magclonerbase.ui.card.holder.CardViewHolder;
import com.dorvavo.magclonerbase.ui.adapters.listeners.PopupMenuListener;
import com.dorvavo.magclonerbase.views.PinProgressButton;
import com.dorvavo.magclonerreader.data.CustomIssueRepository;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomIssue;
import com.dorvavo.magclonerreader.downloaders.images.ImageLoader;
import com.dorvavo.magclonerreader.util.AppUtils;
import com.dorvavo.magclonerreader.util.DebugLog;
import com.dorvavo.magclonerreader.util.IssueFiles;
import com.triactivemedia.bcfc.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adapter that shows a card for each issue found within the items ArrayList,
 * with sections by content sub category.
 */
public class HomePageAdapter extends BaseIssueAdapter<Issue> implements SectionIndexer {

    private boolean customIssuesEnabled;

    /**
     * Parallel to items: index i holds the custom issue for items[i], or null when that issue is
     * not both custom and owned. It stays null until CustomIssueLoader first runs.
     */
    private ArrayList<CustomIssue> customIssues;

    private String logTag = "HomePageIssueAdapter";

    public HomePageAdapter(Context c, ArrayList<Issue> issues, PopupMenuListener popupMenuListener) {
        context = c;
        this.items = issues;
        inflater = LayoutInflater.from(c);
        imageLoader = ImageLoader.getInstance(c);
        // The custom build type is read once, so the custom button does not follow later changes.
        customIssuesEnabled = AppUtils.getCustomBuildType(context) != AppUtils.CustomBuildType.NONE;
        this.popupMenuListener = popupMenuListener;
        // Custom issue data loads in the background. Custom pins show nothing for an item until
        // its entry is loaded, and the loader then refreshes the list.
        new CustomIssueLoader().execute();
        initGrayscalePaint();
    }

    @Override
    public void setItems(ArrayList<Issue> filteredItems){
        super.setItems(filteredItems);
        // A null list is ignored and the current items stay shown.
        if(filteredItems != null){
            // A new list needs customIssues rebuilt so its indexes line up again.
            this.items = filteredItems;

            // Data has changed refeed the custom issue data.
            new CustomIssueLoader().execute();

            // Notify change
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final Issue issue = items.get(position);
        final CardViewHolder cardViewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.card_issue_home, viewGroup, false);

            // init viewholder tag
            cardViewHolder = new CardViewHolder(convertView);

            // tag the inflated view
            convertView.setTag(cardViewHolder);
        }
        else {
            cardViewHolder = (CardViewHolder) convertView.getTag();
        }

        // Setup cover image
        DebugLog.verbose(logTag, "Load image for position " + position);

        // Reset image
        bindCover(cardViewHolder, issue);

        // Setup text below cover
        cardViewHolder.primaryText.setText(issue.getName());

        // Every branch sets every button's visibility because rows are recycled. INVISIBLE keeps
        // the view's space; GONE removes it.
        if(issue.isOwned()){
            cardViewHolder.priceText.setVisibility(View.INVISIBLE);

            // For custom builds, show the custom PDF button, but for standard PDF's, show the normal PDF button
            if(!issue.isCustomOnly()) {
                cardViewHolder.printButton.setVisibility(View.VISIBLE);
            }
            else{
                cardViewHolder.printButton.setVisibility(View.GONE);
            }

            if(issue.isCustom() && customIssuesEnabled) {
                cardViewHolder.customButton.setVisibility(View.VISIBLE);
            }
            else{
                cardViewHolder.customButton.setVisibility(View.INVISIBLE);
            }

            cardViewHolder.overflowButton.setVisibility(View.VISIBLE);
        }
        else if(issue.isFree()) {
            cardViewHolder.priceText.setVisibility(View.VISIBLE);
            cardViewHolder.priceText.setText(R.string.store_free);
            cardViewHolder.printButton.setVisibility(View.INVISIBLE);
            cardViewHolder.customButton.setVisibility(View.INVISIBLE);
            cardViewHolder.overflowButton.setVisibility(View.INVISIBLE);
        }
        else {
            cardViewHolder.priceText.setVisibility(View.VISIBLE);

            // A null price shows as empty text, so a recycled row's old price is not left behind.
            if(issue.getHumanPrice() != null) {
                cardViewHolder.priceText.setText(issue.getHumanPrice());
            }
            else{
                cardViewHolder.priceText.setText("");
            }

            cardViewHolder.printButton.setVisibility(View.INVISIBLE);
            cardViewHolder.customButton.setVisibility(View.INVISIBLE);
            cardViewHolder.overflowButton.setVisibility(View.INVISIBLE);
        }

        // Check if item should be marked as checked
        if(checkedItems.get(position) != null && checkedItems.get(position) != false){
            // Only checked rows hide the dots. Unchecked rows rely on the branches above to show
            // them again.
            cardViewHolder.overflowButton.setVisibility(View.GONE);// Hide the dots
        }

        bindPopupMenu(cardViewHolder.overflowButton, position);

        // update pin counters
        updatePinCounts(position, cardViewHolder.printButton, cardViewHolder.customButton);

        // Change view to grayscale if issue is archived
        if(ArchiveStore.isIssueArchived(context, items.get(position))){
            // Archived issues are drawn through a hardware layer with the grayscale paint.
            convertView.setLayerType(View.LAYER_TYPE_HARDWARE, grayscalePaint);
        }
        else{
            // Reset in case of view recycling
            convertView.setLayerType(View.LAYER_TYPE_NONE, null);
        }

        return convertView;
    }

    /**
     * The reload is skipped only when the same URL is already loaded and the view has a drawable.
     * Otherwise the old request is cancelled and the image cleared, so the previous cover does not
     * show while the new one loads.
     */
    private void bindCover(CardViewHolder cardViewHolder, Issue issue){
        if(cardViewHolder.imageRequest != null && cardViewHolder.imageRequest.getUrl() != null){
            if(cardViewHolder.imageRequest.getUrl().equals(issue.getLowCoverUrl()) && cardViewHolder.coverImage.getDrawable() != null){
                // Don't reload the image
                DebugLog.verbose(logTag, "Image url is the same, don't reload");
                return;
            }
            else {
                DebugLog.verbose(logTag, "Image url is different, cancel existing request");
                // Cancel existing image load
                cardViewHolder.imageRequest.cancel();
                // Reset image
                cardViewHolder.coverImage.setImageBitmap(null);
            }
        }

        // Load image
        DebugLog.verbose(logTag, "Load image: " + issue.getId());
        cardViewHolder.imageRequest = imageLoader.loadImage(issue.getLowCoverUrl(), cardViewHolder.coverImage, false);
    }

    /**
     * Both lookups use the same position in items and customIssues, which relies on the two lists
     * lining up. A custom pin without a loaded entry is reset to empty. Any exception is printed and
     * leaves that button as it was. Progress above 0 marks the pin checked.
     */
    private void updatePinCounts(int position, PinProgressButton pinBtn, PinProgressButton pinBtnCustom){

        try {
            if(items != null && items.size() > position) {
                pinBtn.setProgress(IssueFiles.countDownloadedPercent(context, items.get(position)));
                pinBtn.setChecked(pinBtn.getProgress() > 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A row the loader has not reached yet has no custom issue, so its pin shows nothing.
            ArrayList<CustomIssue> loaded = customIssues;
            CustomIssue customIssue = loaded != null && loaded.size() > position ? loaded.get(position) : null;
            pinBtnCustom.setProgress(IssueFiles.countCustomPercent(context, customIssue));
            pinBtnCustom.setChecked(pinBtnCustom.getProgress() > 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updatePinButtons(int position, PinProgressButton pinBtn, PinProgressButton pinBtnCustom){
        updatePinCounts(position, pinBtn, pinBtnCustom);
    }

    /**
     * Sections are runs of consecutive equal subcategory names, so items should be grouped by
     * subcategory. For example, A, A, B, A gives A, B, A. The list is rebuilt on every call, and a
     * null subcategory name throws.
     */
    @Override
    public Object[] getSections() {

        String lastString = "";

        List<String> valList = new ArrayList<>();

        for(Issue issue : items){

            if(!issue.getContentSubCategoryName().equals(lastString)){

                lastString = issue.getContentSubCategoryName();
                valList.add(lastString);
            }
        }

        return valList.toArray();
    }

    @Override
    public int getPositionForSection(int i) {

        if(i < getSections().length) {

            String item = (String) getSections()[i];
            int index = 0;

            for(Issue issue : items){

                if(!issue.getContentSubCategoryName().equals(item)){
                    ++index;
                }
                else{
                    return index;
                }
            }
        }

        return 0;
    }

    @Override
    public int getSectionForPosition(int i) {

        if(i < items.size()){

            String subCategory = items.get(i).getContentSubCategoryName();
            int sectionIndex = 0;

            String[] subCategories = Arrays.copyOf(getSections(), getSections().length, String[].class);

            for(String sub : subCategories){

                if(sub.equals(subCategory)){
                    return sectionIndex;
                }
                else{
                    ++sectionIndex;
                }
            }
        }

        return 0;
    }

    /**
     * Rebuilds customIssues off the UI thread with one entry per item, then refreshes the list. A
     * new list is assigned at the start, so until the loop ends it holds fewer entries than items.
     */
    private class CustomIssueLoader extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... nothing) {

            customIssues = new ArrayList<>();

            for(int i = 0; i < items.size(); i++){

                try {

                    CustomIssue customIssue = null;

                    if(items.get(i).isCustom() && items.get(i).isOwned()) {

                        // A new repository is created for each custom owned item.
                        customIssue = new CustomIssueRepository(context).getCustomIssue(items.get(i));
                    }

                    // Need to add a null entry so that the list index's line up with the other lists of items
                    customIssues.add(customIssue);
                } catch (Exception e) {
                    e.printStackTrace();
                    customIssues.add(null);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void nothing) {
            notifyDataSetChanged();
        }
    }
}
