/*
 * Builds an expandable list of favourites in two kinds of database pass: getFavoriteCategories
 * supplies the main categories, then getFavoriteHeaders is called once for each category to get
 * its headers. Category names become group titles and each category's header strings become that
 * group's child list. The two parallel lists go to the inner adapter, which reads them by index.
 * Tapping a child starts favdetail with the header under "strname" and the category under
 * "sub_cat". The toolbar's home button finishes the activity, and a banner ad is requested on
 * creation.
 */
package com.lorvavel.electrical.calculator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the main categories that hold favourites as groups, each with its favourite headers as
 * children. Tapping a child opens favdetail.
 */
public class fav extends AppCompatActivity {

    ExpandableListView expandableList;
    List<FavouriteItem> favourites;
    DatabaseManager partDatabase;
    /**
     * mainCategory and header serve as loop scratch in onCreate; after the loops they hold the
     * last category and header read.
     */
    String mainCategory;
    String header;
    private ArrayList<String> groupTitles = new ArrayList<String>();
    /**
     * Each element is an ArrayList<String> of headers; the element type is Object, so the adapter
     * casts it back when reading.
     */
    private ArrayList<Object> groupChildren = new ArrayList<Object>();
    List<FavouriteItem> childItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is set to fullscreen before setContentView, so the layout is laid out without
        // the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_fav);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null here because the toolbar was installed on the line
        // above; the up arrow is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        expandableList = findViewById(R.id.expandableListView);
        // A new DatabaseManager is built on every onCreate and used only for the queries below.
        partDatabase = new DatabaseManager(this);
        // Each category found here triggers one more database query below, so the query count grows
        // with the number of categories holding favourites.
        favourites = partDatabase.getFavoriteCategories();
        // groupTitles and groupChildren are filled in step: index i in both belongs to the same
        // category, and the adapter relies on that pairing.
        for (int i = 0; i < favourites.size(); i++) {
            mainCategory = favourites.get(i).getMainCategory();

            groupTitles.add(mainCategory);
            childItems = partDatabase.getFavoriteHeaders(mainCategory);
            ArrayList<String> childList = new ArrayList<>();
            for (int j = 0; j < childItems.size(); j++) {
                header = childItems.get(j).getHeader();
                childList.add(header);

            }
            // Added even when empty, so a category with no children still appears as a group and the
            // indices stay aligned.
            groupChildren.add(childList);
        }
        // The adapter stores these same list objects instead of copies, so later changes to
        // groupTitles or groupChildren show through it.
        FavExpandableAdapter listAdapter = new FavExpandableAdapter(groupTitles, groupChildren);
        listAdapter.setInflater((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE), this);
        expandableList.setAdapter(listAdapter);
        expandableList.deferNotifyDataSetChanged();

        //List group title listener
        expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {

            }

        });

        //List group title collapse listener
        expandableList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
            }

        });

    }

    /**
     * Adapter over two parallel lists: groupTitles.get(i) labels group i and childLists.get(i)
     * holds that group's header strings.
     */
    public class FavExpandableAdapter extends BaseExpandableListAdapter {

        private ArrayList<String> groupTitles;
        private ArrayList<Object> childLists;
        private ArrayList<String> currentChildren;
        private LayoutInflater inflater;

        public FavExpandableAdapter(ArrayList<String> groupTitles, ArrayList<Object> childLists) {
            this.groupTitles = groupTitles;
            this.childLists = childLists;
        }

        /**
         * Must be called before the list asks for any view, because getGroupView and getChildView
         * inflate with this inflater.
         */
        public void setInflater(LayoutInflater inflater, Activity activity) {
            this.inflater = inflater;
        }

        @Override
        public int getGroupCount() {
            return groupTitles.size();
        }

        @Override
        public int getChildrenCount(int groupIndex) {
            // Each element must be an ArrayList<String>, or this cast throws a ClassCastException.
            return ((ArrayList<String>) childLists.get(groupIndex)).size();
        }

        @Override
        public Object getGroup(int groupIndex) {
            // Group and child objects are not exposed through getGroup and getChild; the view
            // methods read the lists directly.
            return null;
        }

        @Override
        public Object getChild(int groupIndex, int childIndex) {
            return null;
        }

        @Override
        public long getGroupId(int groupIndex) {
            return groupIndex;
        }

        @Override
        public long getChildId(int groupIndex, int childIndex) {
            // Child ids restart at 0 in each group, so they repeat across groups; hasStableIds
            // returning false allows this.
            return childIndex;
        }

        @Override
        public boolean isChildSelectable(int groupIndex, int childIndex) {
            return true;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupIndex, boolean isExpanded, View convertView, ViewGroup parent) {

            // A recycled row is reused as is; only a new row is inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_group, null);
            }

            TextView listTitle = convertView.findViewById(R.id.listTitle);
            listTitle.setText(groupTitles.get(groupIndex));
            ImageView img_view = convertView.findViewById(R.id.img_view);
            // An expanded group shows expand_down and a collapsed one shows expande_up, updated
            // each time the group row is rebound.
            img_view.setImageResource(isExpanded ? R.drawable.expand_down : R.drawable.expande_up);
            listTitle.setTypeface(null, Typeface.BOLD);
            return convertView;

        }

        @Override
        public View getChildView(final int groupIndex, final int childIndex, boolean isLastChild, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item, null);
            }

            // currentChildren is one field shared by every row, so each child row that is bound
            // overwrites it.
            currentChildren = (ArrayList<String>) childLists.get(groupIndex);

            TextView listChild = convertView.findViewById(R.id.expandedListItem);
            listChild.setText(currentChildren.get(childIndex));

            // A new listener is attached on every bind, replacing the one a recycled row had; it
            // captures this row's final groupIndex and childIndex.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The list is fetched again for this group because currentChildren may have
                    // been overwritten by other rows bound since this one.
                    currentChildren = (ArrayList<String>) childLists.get(groupIndex);
                    Intent intent = new Intent(fav.this, favdetail.class);
                    // The keys must match favdetail's getStringExtra("strname") and ("sub_cat");
                    // the "" + concatenation turns a null into the text "null".
                    intent.putExtra("strname", "" + currentChildren.get(childIndex));
                    intent.putExtra("sub_cat", "" + groupTitles.get(groupIndex));
                    startActivity(intent);

                }
            });

            return convertView;
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            super.onGroupExpanded(groupPosition);
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
            super.onGroupCollapsed(groupPosition);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow arrives as android.R.id.home and closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return (true);
        }
        return (super.onOptionsItemSelected(item));
    }
}
