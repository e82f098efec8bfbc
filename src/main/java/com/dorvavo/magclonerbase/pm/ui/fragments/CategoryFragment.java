/*
 * Shows the sub-categories of one store category as a vertical list of buttons, and tapping a
 * button asks the hosting ActivityPmHome to open that sub-category. newInstance stores the
 * category in the arguments bundle, and onCreateView reads it back and builds a RecyclerView in
 * code rather than from a layout. The inner adapter turns each StoreSubCategory into a button
 * labelled with its Name. The button reports its position to a listener, which looks up the same
 * list and passes the chosen entry to the activity.
 */
package com.dorvavo.magclonerbase.pm.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dorvavo.magclonerbase.pm.ui.activities.ActivityPmHome;
import com.dorvavo.magclonerbase.ui.adapters.ClickableAdapter;
import com.dorvavo.magclonerreader.datamodel.pocketmags.StoreCategory;
import com.dorvavo.magclonerreader.datamodel.pocketmags.StoreSubCategory;
import com.triactivemedia.bcfc.R;

import java.util.ArrayList;

public class CategoryFragment extends Fragment {

    private static final String ARG_CATEGORY = "category";
    private Context context;
    private StoreCategory category;
    /**
     * Set in onAttach by a cast, so a host that is not an ActivityPmHome throws ClassCastException
     * at attach time. The item click listener uses it to open sub-categories.
     */
    private ActivityPmHome activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (ActivityPmHome) activity;
    }

    /**
     * The category travels through the arguments bundle, so a fragment that the system re-creates
     * still finds it in onCreateView.
     */
    public static CategoryFragment newInstance(StoreCategory storeCategory) {
        CategoryFragment f = new CategoryFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_CATEGORY, storeCategory);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // The category is read again each time the view is built. A fragment made without
        // newInstance has no arguments, and this line throws.
        category = getArguments().getParcelable(ARG_CATEGORY);
        context = getActivity();


        RecyclerView rv = new RecyclerView(getActivity());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rv.setLayoutParams(params);
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(lm);
        // The list's own size does not change with its content, and the adapter is set only once
        // below.
        rv.setHasFixedSize(true);
        SubCategoryAdapter adapter = new SubCategoryAdapter(category
        .SubCategories, new ClickableAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes the same SubCategories list the adapter shows, so tapping
                // the third button opens SubCategories.get(2).
                activity.openSubCategory(category.SubCategories.get(position));
            }
        });
        rv.setAdapter(adapter);
        return rv;

    }


    /**
     * Holds a reference to the category's list rather than a copy, and reports taps through the
     * listener it is given.
     */
    private class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.SubCategoryViewHolder> {

        public ArrayList<StoreSubCategory> subCategories;
        public ClickableAdapter.OnItemClickListener listener;

        public SubCategoryAdapter(ArrayList<StoreSubCategory> subCategories, ClickableAdapter.OnItemClickListener listener) {
            this.subCategories = subCategories;
            this.listener = listener;
        }

        public class SubCategoryViewHolder extends RecyclerView.ViewHolder {
            public Button button;

            public SubCategoryViewHolder(View v) {
                super(v);
                button = (Button) v.findViewById(R.id.categories_button);
            }
        }

        @Override
        public SubCategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.pm_drawer_categories_list_item, viewGroup, false);
            return new SubCategoryViewHolder(v);
        }

        @Override
        public void onBindViewHolder(SubCategoryViewHolder viewHolder, final int position) {
            // Each row is one button whose label is the sub-category's Name.
            viewHolder.button.setText(subCategories.get(position).Name);
            viewHolder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the position captured when this row was bound.
                    listener.onItemClick(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            // An empty SubCategories list gives zero rows and an empty screen.
            return subCategories.size();
        }
    }


}
