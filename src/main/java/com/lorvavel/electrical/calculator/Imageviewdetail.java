/*
 * Shows one reference entry full screen: a title and category arrive as intent extras, the entry's
 * asset page is loaded into a WebView, and a pair of buttons marks or unmarks it as a favourite in
 * the dataparts table. During onCreate a background task reads the stored row and then chooses
 * which of the two buttons is visible. Each click swaps the buttons at once and writes fav 1 or 0
 * for the same category and header. The header, category and fav fields are shared by the task and
 * the handlers and get overwritten by values read back from the database. The options menu offers
 * sharing, store links and email, and each resume may request an interstitial ad.
 */
package com.lorvavel.electrical.calculator;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.List;

public class Imageviewdetail extends AppCompatActivity   {
    /**
     * Source of the page rows; the first row it returns decides which asset the WebView opens.
     */
    DatabaseManager repository;
    List<FavouriteItem> parts;
    String mainCategory;
    WebView webView;
    /**
     * Rows copied out of dataparts; the load task clears it before filling it, while the click
     * handlers only append.
     */
    ArrayList<FavouriteItem> favourites;
    /**
     * Shared handle that the click handlers assign on each click; the load task declares its own
     * local with the same name instead.
     */
    SQLiteDatabase database;
    Button favButton;
    /**
     * Set from the last matching row read; stays null when no row matches the category and header.
     */
    String favValue;
    String dataId;
    String header;
    Button unfavButton;
    TextView titleText;
    Context context;
    private AdView adView;
    /**
     * Holds the most recently loaded interstitial, or null after a failed load; only the load
     * callback writes it.
     */
    InterstitialAd interstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set on the window before the layout is inflated, so the content
        // is laid out without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_imageviewdetail);
        context = this;
        titleText = findViewById(R.id.txt_title);

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        Intent intent = getIntent();
        // Either extra may be absent, giving null; String.valueOf then turns it into the text
        // "null" when the queries below bind it.
        header = intent.getStringExtra("strname");
        mainCategory = intent.getStringExtra("sub_cat");
        Toolbar pagetoolbar = findViewById(R.id.toolbar);
        titleText.setText(header);
        pagetoolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "hello321", Toast.LENGTH_SHORT).show();

            }
        });
       setSupportActionBar(pagetoolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        Log.e("hello", ""+header);
        favourites = new ArrayList<>();
        // Started after header and mainCategory are set from the intent, since the worker thread
        // reads both and later overwrites them with the stored row's values.
        new LoadFavouritesTask().execute();

        repository = new DatabaseManager(Imageviewdetail.this);
        // Looks up the page rows for this entry; only the first row's asset path is used.
        parts = repository.getItems(header,mainCategory
        );
        webView = findViewById(R.id.web_view);

        webView.getSettings().setJavaScriptEnabled(true);
        // An empty result makes get(0) throw; the empty catch leaves the WebView blank rather than
        // ending the activity.
        try {
            webView.loadUrl("file:///android_asset/" + parts.get(0).getAssetPath());
        }catch (Exception e){

        }
        favButton = findViewById(R.id.btn_fav);
        unfavButton = findViewById(R.id.btn_unfav);
        favButton.setOnClickListener(new OnClickListener() {
            @SuppressLint("Range")
            @Override
            public void onClick(View arg0) {
                // The visible buttons change before the database write runs.
                unfavButton.setVisibility(View.VISIBLE);
                favButton.setVisibility(View.INVISIBLE);
                DatabaseHelper mDbHelper = new DatabaseHelper(Imageviewdetail.this);
                mDbHelper.onOpen(database);
                database = mDbHelper.getWritableDatabase();
                // The UPDATE is sent through rawQuery, so it is carried out when the cursor is
                // first stepped, which the getCount call below does.
                Cursor cursor = database.rawQuery("UPDATE dataparts SET fav = 1 WHERE maincategory = ? and header = ?;",
                        new String[]{String.valueOf(mainCategory), String.valueOf(header)});
                Log.e("favourite", "UPDATE dataparts SET fav = 1 WHERE maincategory ='"+mainCategory+"'and header= '"+ header +"';");
                if (cursor.getCount() != 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            FavouriteItem favouriteObj = new FavouriteItem();
                            mainCategory = cursor.getString(cursor.getColumnIndex("maincategory"));
                             header = cursor.getString(cursor.getColumnIndex("header"));
                            favValue = cursor.getString(cursor.getColumnIndex("fav"));
                            dataId = cursor.getString(cursor.getColumnIndex("dataid"));
                            favouriteObj.setHeader(header);
                            favouriteObj.setMainCategory(mainCategory);
                            favouriteObj.setFav(favValue);
                            favouriteObj.setDataId(dataId);
                            favourites.add(favouriteObj);

                        } while (cursor.moveToNext());
                    }
                }
                // Cursor, database and helper are closed in that order on every click, so the next
                // click opens a fresh writable handle.
                cursor.close();
                database.close();
                mDbHelper.close();
            }
        });

        unfavButton.setOnClickListener(new OnClickListener() {
            @SuppressLint("Range")
            @Override
            public void onClick(View arg0) {
                // Mirror of the fav handler: it shows the fav button again and writes 0, which the
                // load task reads as not a favourite the next time the screen opens.
                favButton.setVisibility(View.VISIBLE);
                unfavButton.setVisibility(View.INVISIBLE);
                DatabaseHelper mDbHelper = new DatabaseHelper(Imageviewdetail.this);
                mDbHelper.onOpen(database);
                database = mDbHelper.getWritableDatabase();
                Cursor cursor = database.rawQuery("UPDATE dataparts SET fav = 0 WHERE maincategory = ? and header = ?;",
                        new String[]{String.valueOf(mainCategory), String.valueOf(header)});
                Log.e("unfavourite", "UPDATE dataparts SET fav = 0 WHERE maincategory ='"+mainCategory+"'and header= '"+ header +"';");
                if (cursor.getCount() != 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            FavouriteItem favouriteObj = new FavouriteItem();
                            mainCategory = cursor.getString(cursor.getColumnIndex("maincategory"));
                            header = cursor.getString(cursor.getColumnIndex("header"));
                            dataId = cursor.getString(cursor.getColumnIndex("dataid"));
                            favValue = cursor.getString(cursor.getColumnIndex("fav"));
                            favouriteObj.setHeader(header);
                            favouriteObj.setMainCategory(mainCategory);
                            favouriteObj.setFav(favValue);
                            favouriteObj.setDataId(dataId);
                            favourites.add(favouriteObj);

                        } while (cursor.moveToNext());
                    }
                }
                cursor.close();
                database.close();
                mDbHelper.close();
            }
        });
    }

    /**
     * Reads the stored row for this entry off the main thread, then sets which favourite button is
     * visible; executed once per onCreate.
     */
    private class LoadFavouritesTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressLint("Range")
        @Override
        protected Integer doInBackground(String... params) {
            // clear the favourites list
            favourites.clear();
            DatabaseHelper mDbHelper = new DatabaseHelper(Imageviewdetail.this);
            // At this point the name still refers to the field, because the local of the same name
            // is only declared on the next statement.
            mDbHelper.onOpen(database);
            SQLiteDatabase database = mDbHelper.getReadableDatabase();

            try {
                // Category and header are bound as parameters, so quotes in a header cannot break
                // the statement; the log line below only prints a readable copy.
                Cursor cursor = database.rawQuery("SELECT * FROM dataparts WHERE maincategory = ? and header = ?;",
                        new String[]{String.valueOf(mainCategory), String.valueOf(header)});
                Log.e("SIZWA", "" + cursor.getCount());
                Log.e("alreadyfav", "SELECT * FROM dataparts WHERE maincategory ='"+mainCategory+"'and header= '"+ header +"';");

                if (cursor.getCount() != 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            FavouriteItem favouriteObj = new FavouriteItem();
                            // Each row overwrites the shared fields, so with several matches
                            // favValue ends as the last row's value, e.g. rows with fav "0" then
                            // "1" leave "1".
                            mainCategory = cursor.getString(cursor.getColumnIndex("maincategory"));
                            header = cursor.getString(cursor.getColumnIndex("header"));
                            favValue = cursor.getString(cursor.getColumnIndex("fav"));
                            dataId = cursor.getString(cursor.getColumnIndex("dataid"));
                            favouriteObj.setHeader(header);
                            favouriteObj.setMainCategory(mainCategory);
                            favouriteObj.setFav(favValue);
                            favouriteObj.setDataId(dataId);
                            favourites.add(favouriteObj);

                        } while (cursor.moveToNext());
                    }
                }
                cursor.close();
                database.close();
                mDbHelper.close();

            } catch (Exception ex) {
                mDbHelper.close();
            }

            // onPostExecute reads favValue rather than this return value.
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            Log.e("favvale",""+favValue);
            // "0", or no stored row at all, means not a favourite, so the fav button is offered.
            // Any other stored value counts as a favourite.
            if(favValue == null || favValue.equals("0")){
                favButton.setVisibility(View.VISIBLE);
                unfavButton.setVisibility(View.INVISIBLE);
            }else{
                unfavButton.setVisibility(View.VISIBLE);
                favButton.setVisibility(View.INVISIBLE);
            }


        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Sends a plain-text share through the system chooser, so the user picks the target app.
        if(id==R.id.nav_gallery){
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);

            String shareText = getString(R.string.SHARE_APP_LINK);
            // The shared text is the link prefix followed by the package name, e.g. prefix +
            // "com.lorvavel.electrical.calculator".
            shareText = shareText + getPackageName();
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Xyz");
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            sendIntent.setType("text/plain");
            // Marks the started activity to be cleared from the task when the task is reset.
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

            startActivity(Intent.createChooser(sendIntent, "Share Link!"));
            return true;
        }else if(id == android.R.id.home){
            finish();
            return true;
        }else if(id == R.id.nav_slideshow){

            // The market scheme is tried first; when no app handles it, startActivity throws
            // ActivityNotFoundException and the same store page opens as a web URL instead.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
            return true;
        }else if(id == R.id.nav_manage){
            String appPackageName = getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
            return true;
        }else if(id == R.id.nav_send){
            // Uri.encode escapes the package name for the subject query; any failure, such as no
            // app handling mailto, is swallowed and the item still counts as handled.
            try {
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:"+"developer@example.com"+"?subject=" + Uri.encode(getPackageName())));

                startActivity(emailIntent);

            } catch (Exception e) {

            }
            return true;
        }

        // Ids not matched above fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The resource string must equal "YES" exactly; any other value skips interstitial loading
        // on every resume.
        if(getResources().getString(R.string.ADS_VISIBILITY).equals("YES")) {
            loadInterstitialIfOnline();
        }

    }

    /**
     * A load is requested only when the AdGate built for this activity reports isEnabled.
     */
    private void loadInterstitialIfOnline() {
        final AdGate adGate = new AdGate(this);
        if (adGate.isEnabled()) {
            loadInterstitial();
        }
    }

    /**
     * Requests an interstitial asynchronously; the result arrives on the callback below, which
     * either stores the ad or clears the field.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.admob_interstitial_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Clearing the field first means no earlier ad is kept while the retry
                        // below is in flight; each failure starts another request at once.
                        interstitialAd = null;
                        // retry loading after a failure
                        loadInterstitial();
                    }
                });

    }

    }
