/*
 * Home screen with a drawer menu, a banner ad and an expandable list. The list has one group per
 * main category and one child per header in that category, all read from DatabaseManager when the
 * screen is created. Tapping a child stores the tapped positions in fields, shows a preloaded
 * interstitial if one is ready, and then opens Imageviewdetail with the header and category names.
 * Interstitials are dropped in onPause and loaded again in onResume when the ADS_VISIBILITY string
 * is "YES" and AdGate allows it. Back either closes the drawer or asks before ending the task.
 */
package com.lorvavel.electrical.calculator;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import ui.PrivacyActivity;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    ExpandableListView expandableListView;
    String currentGroup;
    /**
     * Rows from getCategories; only their mainCategory is read.
     */
    List<FavouriteItem> groups;
    /**
     * Scratch list holding the headers of the category that onCreate is processing.
     */
    List<FavouriteItem> children;
    String currentChild;
    DatabaseManager db;
    /**
     * Header list of the group touched last. getChildView overwrites it while drawing, so a click
     * resets it to the clicked group before openImageDetail reads it.
     */
    ArrayList<String> currentChildren;
    /**
     * Category names in list order; index i matches index i of childData.
     */
    private final ArrayList<String> groupNames = new ArrayList<>();
    /**
     * Parallel to groupNames: element i is an ArrayList<String> of the headers under category i.
     * It is stored as Object, so the adapter casts it back.
     */
    private final ArrayList<Object> childData = new ArrayList<>();

    /**
     * Preloaded ad shown before the restart from the drawer's home item; null when none is ready.
     */
    InterstitialAd homeInterstitial;
    /**
     * Preloaded ad shown before a detail screen opens; it is kept apart from homeInterstitial so
     * that using one does not leave the other empty.
     */
    InterstitialAd detailInterstitial;

    /**
     * Starts a load only when AdGate reports enabled; otherwise the field stays null and actions
     * go straight through without an ad.
     */
    private void loadHomeInterstitialIfOnline() {
        AdGate gate = new AdGate(this);
        if (gate.isEnabled()) loadHomeInterstitial();
    }

    private void loadDetailInterstitialIfOnline() {
        AdGate gate = new AdGate(this);
        if (gate.isEnabled()) loadDetailInterstitial();
    }

    /**
     * Starts a new MainActivity and finishes this one, so the screens do not pile up.
     */
    private void restartActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Reads the positions saved by the last child click. Example: tapping the third header under
     * the second category sends currentChildren.get(2) as strname and groupNames.get(1) as
     * sub_cat. The empty-string prefix turns a null entry into "null".
     */
    private void openImageDetail() {
        Intent intent = new Intent(this, Imageviewdetail.class);
        intent.putExtra("strname", "" + currentChildren.get(childPosition));
        intent.putExtra("sub_cat", "" + groupNames.get(groupPosition));
        startActivity(intent);
    }

    /**
     * Positions of the last tapped child, written by the click handler just before openImageDetail
     * runs.
     */
    int groupPosition = 0;
    int childPosition = 0;


    private void loadBannerAd() {
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    /**
     * finishAffinity exists from API 16, so on older versions Yes does nothing.
     */
    private void exitApp(DialogInterface dialog, int which) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        }
    }

    /**
     * Cancels the dialog when No is chosen; the screen stays open.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * The initialization result is not used; ads are requested regardless of it.
     */
    private static void ignoreResult(InitializationStatus result) {
    }

    /**
     * Loads into homeInterstitial asynchronously. On failure the field is cleared and a new load
     * starts from inside the callback, so loading repeats until one succeeds.
     */
    private void loadHomeInterstitial() {
        AdRequest request = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.admob_interstitial_id), request, new InterstitialAdLoadCallback() {
            @Override public void onAdFailedToLoad(LoadAdError error) { homeInterstitial = null; loadHomeInterstitial(); }
            @Override public void onAdLoaded(InterstitialAd ad) { homeInterstitial = ad; }
        });
    }

    /**
     * Same as loadHomeInterstitial, but fills detailInterstitial.
     */
    private void loadDetailInterstitial() {
        AdRequest request = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.admob_interstitial_id), request, new InterstitialAdLoadCallback() {
            @Override public void onAdFailedToLoad(LoadAdError error) { detailInterstitial = null; loadDetailInterstitial(); }
            @Override public void onAdLoaded(InterstitialAd ad) { detailInterstitial = ad; }
        });
    }


    /**
     * Handles drawer items by id, closes the drawer whatever item was picked, and always reports
     * the item as handled.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent;
        if (id == R.id.nav_camera) {
            intent = new Intent(MainActivity.this, fav.class);
            startActivity(intent);
        } else if (id == R.id.nav_gallery) {
            // Share chooser whose text is the SHARE_APP_LINK string followed by the package name.
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Xyz");
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.SHARE_APP_LINK) + getPackageName());
            intent = Intent.createChooser(intent, "Share Link!");
            startActivity(intent);

        } else if (id == R.id.nav_slideshow) {
            // Opens the app's store page through the market scheme; if no installed app handles
            // that scheme, the same page opens as a web URL.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getPackageName())));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id="
                                + getPackageName())));
            }

        } else if (id == R.id.nav_manage) {
            // Same store-page lookup as the branch above, with the market scheme first and the web
            // URL as the fallback.
            String url = getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + url)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + url)));
            }
        } else if (id == R.id.nav_logout) {
            // Finishes this activity and every one below it in the task.
            finishAffinity();
        } else if (id == R.id.nav_send) {
            // Opens a mail app with the URL-encoded package name as the subject; any failure,
            // including having no mail app, is silently ignored.
            try {
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:" + "feedback@mail.example" +
                        "?subject=" + Uri.encode(this.getPackageName())));
                startActivity(emailIntent);
            } catch (Exception ignored) {
            }
        } else if (id == R.id.nav_home) {
            // With an ad loaded, the restart runs once the ad is dismissed or fails to show; a
            // failed ad is dropped. Without an ad the restart happens at once.
            if (homeInterstitial != null) {
                homeInterstitial.show(this);
                homeInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override public void onAdDismissedFullScreenContent() { restartActivity(); }
                    @Override public void onAdFailedToShowFullScreenContent(AdError adError) { homeInterstitial = null; restartActivity(); }
                });
            } else { restartActivity(); }
        } else if (id == R.id.nav_privacy) {
            intent = new Intent(MainActivity.this, PrivacyActivity.class);
            startActivity(intent);
        }
        // Runs after every branch, including after finishAffinity, so the drawer is closed in all
        // cases.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * super.onBackPressed is never called, so back never closes the screen by itself. It closes an
     * open drawer; otherwise it shows the exit dialog.
     */
    @SuppressLint("ObsoleteSdkInt")
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }
        // setCancelable(false) stops back presses and outside taps from dismissing the dialog;
        // only Yes or No closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", (dialog, which) -> exitApp(dialog, which))
                .setNegativeButton("No", (dialog, which) -> dismissDialog(dialog, which));
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar before the layout is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);


        // Starts the ads SDK; the banner and interstitial requests below do not wait for it to
        // finish.
        MobileAds.initialize(this, status -> ignoreResult(status));




        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        loadBannerAd();
        expandableListView = findViewById(R.id.expandableListView);
        ExpandableAdapter adapter;
        {
            // Builds the two parallel lists before the adapter is made. Each category costs one
            // extra query, so three categories mean four database opens: one for getCategories and
            // one getHeaders per category.
            db = new DatabaseManager(this);
            groups = db.getCategories();

            for (int i = 0; i < groups.size(); i++) {
                currentGroup = groups.get(i).getMainCategory();
                groupNames.add(currentGroup);
                children = db.getHeaders(currentGroup);
                ArrayList<String> items = new ArrayList<>();
                for (int j = 0; j < children.size(); j++) {
                    currentChild = children.get(j).getHeader();
                    items.add(currentChild);
                }
                childData.add(items);
            }
        }

        // The adapter keeps references to groupNames and childData rather than copies, so later
        // changes to these lists show up after a data-change notice.
        adapter = new MainActivity.ExpandableAdapter(groupNames, childData);
        adapter.setInflater((LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE));
        expandableListView.setAdapter(adapter);
        expandableListView.deferNotifyDataSetChanged();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Ties the toolbar's menu icon to the drawer; syncState makes the icon match the drawer's
        // current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Sends drawer taps to onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }


    /**
     * The options menu reuses the drawer's ids for sharing, the store page and mail feedback; any
     * other id, home and privacy included, goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.nav_gallery) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Xyz");
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.SHARE_APP_LINK) + getPackageName());
            intent = Intent.createChooser(intent, "Share Link!");
            startActivity(intent);

            return true;
        } else if (id == R.id.nav_slideshow) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getPackageName())));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id="
                                + getPackageName())));
            }


            return true;
        } else if (id == R.id.nav_manage) {
            String url = getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + url)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + url)));
            }
            return true;
        } else if (id == R.id.nav_send) {
            try {
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:" + "feedback@mail.example" +
                        "?subject=" + Uri.encode(this.getPackageName())));
                startActivity(emailIntent);
            } catch (Exception ignored) {
            }

            return true;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Drops both loaded ads so that none survives a pause; onResume requests fresh ones.
     */
    @Override
    public void onPause() {
        homeInterstitial = null;
        detailInterstitial = null;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only the exact, case-sensitive text YES enables loading; any other value leaves both ads
        // null, so every action runs without an ad.
        if (getResources().getString(R.string.ADS_VISIBILITY).equals("YES")) {
            loadHomeInterstitialIfOnline();
            loadDetailInterstitialIfOnline();
        }
    }

    /**
     * Draws groups from groupTitles and children from childData by position, so the two lists must
     * stay the same length.
     */
    public class ExpandableAdapter extends BaseExpandableListAdapter {
        ArrayList<String> groupTitles;
        private LayoutInflater inflater;
        private final ArrayList<Object> childData;

        public ExpandableAdapter(ArrayList<String> groups, ArrayList<Object> children) {
            this.groupTitles = groups;
            this.childData = children;
        }

        public void setInflater(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        /**
         * Returns null, so child data cannot be read through the adapter; the views read childData
         * directly.
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list passes one, and inflates list_item only when
            // there is none.
            View row = convertView;
            TextView textView;
            if (row == null) {
                row = inflater.inflate(R.layout.list_item, null);
            }
            // Side effect: points the activity's currentChildren at this group's headers.
            currentChildren = (ArrayList<String>) childData.get(groupPosition);
            textView = row.findViewById(R.id.expandedListItem);
            textView.setText(currentChildren.get(childPosition));
            // Saves this row's positions and its group's header list, then shows the detail ad if
            // one is loaded. The detail screen opens once the ad is dismissed or fails to show, or
            // at once when there is no ad.
            row.setOnClickListener(v -> {
                MainActivity.this.groupPosition = groupPosition;
                MainActivity.this.childPosition = childPosition;
                MainActivity.this.currentChildren = (ArrayList<String>) childData.get(groupPosition);
                if (detailInterstitial != null) {
                    detailInterstitial.show(MainActivity.this);
                    detailInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override public void onAdDismissedFullScreenContent() { MainActivity.this.openImageDetail(); }
                        @Override public void onAdFailedToShowFullScreenContent(AdError adError) { detailInterstitial = null; MainActivity.this.openImageDetail(); }
                    });
                } else { MainActivity.this.openImageDetail(); }

            });
            return (row);
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // The cast is needed because childData holds Object elements; an element that is not
            // an ArrayList<String> would throw ClassCastException here.
            return ((ArrayList<String>) childData.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public int getGroupCount() {
            return (groupTitles.size());
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                row = inflater.inflate(R.layout.list_group, null);
            }
            TextView titleView = row.findViewById(R.id.listTitle);
            titleView.setText((groupTitles.get(groupPosition)));
            ImageView img = row.findViewById(R.id.img_view);
            // Picks the arrow image from the expansion state on every draw, so a recycled row
            // always shows the right one.
            if (isExpanded)
                img.setImageResource(R.drawable.expand_down);
            else img.setImageResource(R.drawable.expande_up);

            // Bold is set on every draw so that recycled rows keep it.
            titleView.setTypeface(null, Typeface.BOLD);

            return (row);
        }

        @Override
        public boolean hasStableIds() {
            // Ids are positions, so they are not stable across data changes.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
            super.onGroupCollapsed(groupPosition);
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            super.onGroupExpanded(groupPosition);
        }

    }
}
