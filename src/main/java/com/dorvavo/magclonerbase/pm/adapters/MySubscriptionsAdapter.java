/*
 * Adapter listing at most maxItems magazines, each with a cover, a name and a subscription status
 * line. The status comes from the first entry of each magazine's active subscription info list. An
 * active subscription shows an active label or, when an expiry time is present, a renewal date
 * formatted for the device. An inactive one shows the number of issues remaining or an expired
 * label. The strings and the date format are loaded once in the constructor from the given
 * Context.
 */
package com.dorvavo.magclonerbase.pm.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavo.magclonerbase.ui.adapters.DownloadInfoHolder;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.downloaders.images.ImageLoader;
import com.triactivemedia.bcfc.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MySubscriptionsAdapter extends BaseAdapter {

    private ArrayList<Magazine> magazines;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    /**
     * This is the upper bound on rows, and getCount never returns more than it.
     */
    private int maxItems;
    private String noSubsText;
    private DateFormat dateFormat;
    private String renewalLabel;

    public MySubscriptionsAdapter(Context context, ArrayList<Magazine> magazines, int maxItems) {
        this.magazines = magazines;
        this.maxItems = maxItems;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = ImageLoader.getInstance(context);
        this.noSubsText = context.getString(R.string.store_no_subs);
        this.renewalLabel = context.getString(R.string.pm_sub_renewal_date);
        dateFormat = android.text.format.DateFormat.getDateFormat(context);
    }

    @Override
    public int getCount() {
        // Example: maxItems 3 with 5 magazines gives 3 rows, while with 2 magazines it gives 2; a
        // null list gives 0.
        return magazines == null ? 0 : Math.min(maxItems, magazines.size());
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.pm_my_subs_card, parent, false);
            holder.cover = (ImageView) convertView.findViewById(R.id.pmMySubsImage);
            holder.title = (TextView) convertView.findViewById(R.id.pmMySubsTitle);
            holder.subTitle = (TextView) convertView.findViewById(R.id.pmMySubsSubTitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Cancels any cover load still running for the magazine this recycled row showed before.
        if (holder.downloadInfo != null) {
            holder.downloadInfo.cancel();
        }

        holder.downloadInfo = imageLoader.loadImage(magazines.get(position).getLowCoverUrl(), holder.cover, false);
        holder.title.setText(magazines.get(position).getName());

        // Only the first subscription info entry is consulted, and the list must hold at least one
        // entry or get(0) throws.
        if(magazines.get(position).getListActiveSubscriptionInfoAppData().get(0).isHasActiveSubscription()) {
            holder.subTitle.setText(R.string.home_subscription_active);
            if(magazines.get(position).getListActiveSubscriptionInfoAppData().get(0).getAndroidAutorenewableExpiryTime() != null){
                try {
                    // The expiry string is parsed as epoch milliseconds, as Date(long) expects. A
                    // value that is not a number blanks the subtitle rather than keeping the
                    // active label.
                    long date  = Long.parseLong(magazines.get(position).getListActiveSubscriptionInfoAppData().get(0).getAndroidAutorenewableExpiryTime());
                    Date d = new Date(date);
                    String adapted = dateFormat.format(d);
                    holder.subTitle.setText(renewalLabel + " " + adapted);
                } catch(NumberFormatException e) {
                    holder.subTitle.setText("");
                }
            }
        } else {
            // Example: 2 remaining shows noSubsText followed by " 2", while 0 or less shows the
            // expired label.
            if(magazines.get(position).getListActiveSubscriptionInfoAppData().get(0).getSubsRemaining() > 0) {
                holder.subTitle.setText(noSubsText + " " + magazines.get(position).getListActiveSubscriptionInfoAppData().get(0).getSubsRemaining());
            } else {
                holder.subTitle.setText(R.string.pm_subscription_expired);
            }
        }
        return convertView;
    }

    class ViewHolder extends DownloadInfoHolder {
        ImageView cover;
        TextView title;
        TextView subTitle;
    }
}
