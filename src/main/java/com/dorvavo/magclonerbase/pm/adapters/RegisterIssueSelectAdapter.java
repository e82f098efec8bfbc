/*
 * Lists issues as selectable cards on the register screen, each showing a cover, title name, title
 * synopsis, issue name and country flag. getView uses the convertView-and-tag pattern: when a card
 * is first inflated, its child views are looked up once into an IssueSelectHolder, and later
 * reuses read them back from the tag. The holder also carries the current cover download, which is
 * cancelled before a reused card starts loading a new cover.
 */
package com.dorvavo.magclonerbase.pm.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavo.magclonerbase.pm.util.PmViewHelpers;
import com.dorvavo.magclonerbase.ui.adapters.DownloadInfoHolder;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.downloaders.images.ImageLoader;
import com.triactivemedia.bcfc.R;

import java.util.ArrayList;

/**
 * Adapter showing issue cards to select from on the register screen.
 */
public class RegisterIssueSelectAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Issue> issues;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    public RegisterIssueSelectAdapter(Context context, ArrayList<Issue> issues) {
        this.context = context;
        this.issues = issues;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = ImageLoader.getInstance(context);
    }


    @Override
    public int getCount() {
        // The list is read directly with no null check, so it must not be null.
        return issues.size();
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
        IssueSelectHolder holder;
        if (convertView == null) {
            holder = new IssueSelectHolder();
            convertView = inflater.inflate(R.layout.pm_register_issue_select_card, parent, false);

            holder.coverImage = (ImageView)convertView.findViewById(R.id.pm_register_issue_select_card_image);
            holder.titleName = (TextView)convertView.findViewById(R.id.pm_register_issue_select_card_titlename);
            holder.titleSynopsis = (TextView)convertView.findViewById(R.id.pm_register_issue_select_card_titlesynopsis);
            holder.issueName = (TextView)convertView.findViewById(R.id.pm_register_issue_select_card_issuename);
            holder.flagImage = (ImageView)convertView.findViewById(R.id.pm_register_issue_select_card_flag);

            convertView.setTag(holder);
        } else {
            holder = (IssueSelectHolder) convertView.getTag();
        }

        // Cancelling the earlier download stops a recycled card from showing another position's
        // cover.
        if (holder.downloadInfo != null) {
            holder.downloadInfo.cancel();
        }
        // The request is kept in the inherited downloadInfo field so the next bind of this card
        // can cancel it.
        holder.downloadInfo = imageLoader.loadImage(issues.get(position).getLowCoverUrl(), holder.coverImage);
        holder.titleName.setText(issues.get(position).getTitleName());
        holder.titleSynopsis.setText(issues.get(position).getTitleSynopsis());
        holder.issueName.setText(issues.get(position).getName());

        // The flag is chosen from the issue's CountryCode through the shared helper.
        PmViewHelpers.loadFlag(context, issues.get(position).CountryCode, holder.flagImage);

        return convertView;
    }

    /**
     * Extends DownloadInfoHolder to get the downloadInfo field that getView cancels and replaces.
     */
    private class IssueSelectHolder extends DownloadInfoHolder {

        ImageView coverImage;
        TextView titleName;
        TextView titleSynopsis;
        TextView issueName;
        ImageView flagImage;

    }
}
