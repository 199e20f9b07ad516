/*
 * Lists every row of one category and header, named by the strname and sub_cat extras of the
 * starting intent, using DatabaseManager.getItems and a SubCategoryAdapter in an animated list. A
 * tap saves its position, shows a preloaded interstitial if one is ready, and then opens
 * Imageviewdetail for that row. The list is queried again on every resume. The interstitial is
 * dropped in onPause and reloaded in onResume under the same ADS_VISIBILITY and AdGate checks as
 * the home screen.
 */
package com.lorvavel.electrical.calculator;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.twotoasters.jazzylistview.JazzyListView;
import com.twotoasters.jazzylistview.effects.GrowEffect;

import ui.SubCategoryAdapter;

import java.util.List;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class Sub_category extends AppCompatActivity {
    private AdView mAdView;
    /**
     * Loaded ad or null; when it is null, taps open the detail screen directly.
     */
    InterstitialAd interstitial;
    DatabaseManager db;
    List<FavouriteItem> items;
    JazzyListView listView;
    /**
     * Header and category from the intent; both filter getItems on create and again on each
     * resume.
     */
    String mainCategory, header;

    private void loadInterstitialIfOnline() {
        AdGate gate = new AdGate(this);
        if (gate.isEnabled()) loadInterstitial();
    }

    /**
     * Sends the tapped row's name, category and dataId, each prefixed with an empty string so that
     * a null value becomes "null".
     */
    private void openDetail() {
        Intent intent = new Intent(this, Imageviewdetail.class);
        intent.putExtra("strname", "" + items.get(selectedPosition).getName());
        intent.putExtra("sub_cat", "" + items.get(selectedPosition).getMainCategory());
        intent.putExtra("id", "" + items.get(selectedPosition).getDataId());
        startActivity(intent);
    }

    /**
     * Written by the click listener before openDetail reads it, so openDetail must only run after
     * a tap.
     */
    int selectedPosition = 0;


    private void loadBannerAd() {
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * On a failed load the field is cleared and another load starts at once.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.admob_interstitial_id), adRequest, new InterstitialAdLoadCallback() {
            @Override public void onAdFailedToLoad(LoadAdError error) { interstitial = null; loadInterstitial(); }
            @Override public void onAdLoaded(InterstitialAd ad) { interstitial = ad; }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sub_category);
       loadBannerAd();
        Toolbar toolbar = findViewById(R.id.toolbar);
        Intent intent = getIntent();
        header = intent.getStringExtra("strname");
        mainCategory = intent.getStringExtra("sub_cat");
        toolbar.setTitle(header);
        setSupportActionBar(toolbar);


        // The action bar exists here because setSupportActionBar was just called with the toolbar;
        // the up arrow then arrives as android.R.id.home.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        { db = new DatabaseManager(this);
            // First query for the list; onResume runs the same query again right after this.
            items = db.getItems(header, mainCategory);
        }

        listView = findViewById(R.id.sublistview);
        SubCategoryAdapter adapter = new SubCategoryAdapter((getApplicationContext()), items);
        listView.setAdapter(adapter);
       // GrowEffect animates rows as they scroll into view.
       listView.setTransitionEffect(new GrowEffect());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                if (interstitial != null) {
                    interstitial.show(Sub_category.this);
                    interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override public void onAdDismissedFullScreenContent() { openDetail(); }
                        @Override public void onAdFailedToShowFullScreenContent(AdError adError) { interstitial = null; openDetail(); }
                    });
                } else { openDetail(); }
            }
        });
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow closes this screen and returns to the screen that opened it.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Drops a loaded ad; onResume requests a new one.
        interstitial = null;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        {
            // Re-reads the rows and replaces the adapter, so changes made elsewhere to these rows
            // appear when the screen returns.
            items = db.getItems(header,mainCategory);
            SubCategoryAdapter adapter= new SubCategoryAdapter((getApplicationContext()), items);
            listView.setAdapter(adapter);
        }

        if (getResources().getString(R.string.ADS_VISIBILITY).equals("YES")) {
            loadInterstitialIfOnline();
            }
    }
}
