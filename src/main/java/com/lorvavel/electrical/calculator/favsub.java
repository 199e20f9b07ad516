/*
 * Lists the favourite items for one header and main category, taken from "strname" and "sub_cat",
 * in an animated JazzyListView, and opens favdetail for a tapped item. If an interstitial ad is
 * loaded, it is shown first and the detail opens once the ad is dismissed or fails to show;
 * otherwise the detail opens at once. Each resume reloads the list and, when ADS_VISIBILITY is
 * "YES" and AdGate allows, requests a new interstitial, while each pause drops the ad held.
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
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.twotoasters.jazzylistview.JazzyListView;

import com.twotoasters.jazzylistview.effects.WaveEffect;

import java.util.List;

import ui.FavouriteListAdapter;

public class favsub extends AppCompatActivity {
    List<FavouriteItem> items;
    DatabaseManager partDatabase;
    JazzyListView listView;
    String header;
    String mainCategory;
    private AdView adView;
    /**
     * Position of the last tapped row; it is set before the ad is shown so that
     * openFavouriteDetail, called later from an ad callback, opens the right item.
     */
    int selectedIndex = 0;
    InterstitialAd interstitialAd;
    private void loadInterstitialIfOnline() {
        AdGate adGate = new AdGate(this);

        if (adGate.isEnabled()) {
            loadInterstitialAd();
        }
    }
    private void openFavouriteDetail() {
        Intent intent = new Intent(this, favdetail.class);
        // "strname" carries the item's name, not its header, because favdetail looks up rows by
        // that value.
        intent.putExtra("strname", "" + items.get(selectedIndex).getName());
        intent.putExtra("sub_cat", "" + items.get(selectedIndex).getMainCategory());
        intent.putExtra("id", "" + items.get(selectedIndex).getDataId());
        startActivity(intent);
    }

    private void loadBannerAd() {
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(
                this,
                getString(R.string.admob_interstitial_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError)
                    {
                        interstitialAd = null;
                        // After a failure the ad is cleared and a new request goes out at once,
                        // with no delay or count between tries.
                        loadInterstitialAd();
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_favsub);
        loadBannerAd();

        Intent intent = getIntent();
        header = intent.getStringExtra("strname");
        mainCategory = intent.getStringExtra("sub_cat");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(header);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The manager is kept in a field so that onResume can query again.
        partDatabase = new DatabaseManager(this);
        // onResume runs right after onCreate and loads the list again.
        items = partDatabase.getFavoriteItems(header, mainCategory);
        listView = findViewById(R.id.sublistview);
        FavouriteListAdapter adapter = new FavouriteListAdapter(getApplicationContext(), items);
        listView.setAdapter(adapter);
        listView.setTransitionEffect(new WaveEffect());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                // A local copy is taken so the null check and show() use the same ad.
                InterstitialAd ad = interstitialAd;
                if (ad != null) {
                    ad.show(favsub.this);
                    // Both callbacks end in openFavouriteDetail, so a tap always reaches the
                    // detail page whether the ad closes or fails.
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            openFavouriteDetail();
                        }
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // The failed ad is dropped so the next tap goes straight to the detail
                            // page.
                            interstitialAd = null;
                            openFavouriteDetail();
                        }
                    });
                } else {
                    openFavouriteDetail();
                }
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {

            finish();
            return (true);
        }
        return (super.onOptionsItemSelected(item));
    }

    @Override
    public void onPause() {
        // Clearing the ad on pause means only an ad loaded since the latest onResume can be shown.
        interstitialAd = null;
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume picks up favourite changes made in favdetail; a new adapter
        // replaces the old one each time.
        items = partDatabase.getFavoriteItems(header, mainCategory);
        FavouriteListAdapter adapter = new FavouriteListAdapter(getApplicationContext(), items);
        listView.setAdapter(adapter);

        // The ADS_VISIBILITY string resource must be exactly "YES" for ads to load.
        if(getResources().getString(R.string.ADS_VISIBILITY).equals("YES")) {

            loadInterstitialIfOnline();
        }
    }



}
