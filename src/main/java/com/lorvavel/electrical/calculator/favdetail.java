/*
 * Shows one favourite's page. It reads the header ("strname") and main category ("sub_cat") from
 * the starting Intent, looks up matching items through DatabaseManager, and loads the first item's
 * asset path into a WebView from the app's assets. Two buttons swap visibility with each other and
 * send an UPDATE that sets fav to 1 or 0 on dataparts rows matching that category and header. The
 * options menu shares an app link, opens the store listing, or starts an email, and a banner ad is
 * requested on creation.
 */
package com.lorvavel.electrical.calculator;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class favdetail extends AppCompatActivity {
    DatabaseManager partDatabase;
    String mainCategory;
    String header;
    String dataId;
    String favValue;
    Button favButton;
    Button unfavButton;
    private SQLiteOpenHelper dbHelper;
    SQLiteDatabase database;
    ArrayList<FavouriteItem> favourites;
    List<FavouriteItem> items;
    Context context;
    private AdView adView;

    WebView webView;
    TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_favdetail);
        // The context is kept so the toolbar click listener can show a Toast.
        this.context = this;



        this.adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);



        Intent intent = getIntent();
        // Both extras come from the starting activity (fav or favsub); each is null if its key is
        // missing.
        header = intent.getStringExtra("strname");
        mainCategory = intent.getStringExtra("sub_cat");

        titleView = findViewById(R.id.txt_title);
        Toolbar toolbar = findViewById(R.id.toolbar);
        titleView.setText(header);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(favdetail.this.context, "hello321", Toast.LENGTH_SHORT).show();
            }
        });
        setSupportActionBar(toolbar);
        // The home arrow reaches onOptionsItemSelected as android.R.id.home, which finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Log.e("hello", "" + header);

        favourites = new ArrayList<>();
        // Uses the shared instance from getInstance, opened just for getItems and closed right
        // after.
        partDatabase = DatabaseManager.getInstance(getApplicationContext());
        partDatabase.openDatabase();
        items = partDatabase.getItems(header, mainCategory);
        partDatabase.close();

                webView = findViewById(R.id.web_view);
                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                // If items is empty, get(0) throws, the exception is swallowed here, and the
                // WebView stays blank.
                try {
                    webView.loadUrl("file:///android_asset/" + items.get(0).getAssetPath());
                } catch (Exception e) {

                }

                favButton = findViewById(R.id.btn_fav);
                unfavButton = findViewById(R.id.btn_unfav);

                favButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @SuppressLint("Range")
                    public void onClick(View v) {

                        // The visibility swap comes first, so the buttons change even before any
                        // database work runs.
                        unfavButton.setVisibility(View.VISIBLE);
                        favButton.setVisibility(View.INVISIBLE);
                        partDatabase = DatabaseManager.getInstance(getApplicationContext());
                        partDatabase.openDatabase();
                        // Besides the shared manager, a fresh DatabaseHelper supplies the handle
                        // the statement runs on.
                        dbHelper = new DatabaseHelper(favdetail.this);
                        database = dbHelper.getReadableDatabase();
                        String query = "UPDATE dataparts SET fav = 1 WHERE maincategory = ? and header = ?;";
                        // The ? placeholders bind category and header as values instead of
                        // splicing them into the SQL; String.valueOf turns a null into the text
                        // "null".
                        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(mainCategory), String.valueOf(header)});
                        // This log line rebuilds the same statement by concatenation for display
                        // only.
                        Log.e("favourite", "UPDATE dataparts SET fav = 1 WHERE maincategory ='" + mainCategory + "'and header= '" + header + "';");
                        if (cursor.getCount() != 0) {

                            if (cursor.moveToFirst()) {
                                do {
                                    FavouriteItem favouriteItem = new FavouriteItem();

                                    // Reading rows back overwrites the mainCategory and header
                                    // fields, which later clicks use as their WHERE values.
                                    mainCategory = cursor.getString(cursor.getColumnIndex("maincategory"));
                                    header = cursor.getString(cursor.getColumnIndex("header"));
                                    favValue = cursor.getString(cursor.getColumnIndex("fav"));
                                    dataId = cursor.getString(cursor.getColumnIndex("dataid"));
                                    favouriteItem.setHeader(header);
                                    favouriteItem.setMainCategory(mainCategory);
                                    favouriteItem.setFav(favValue);
                                    favouriteItem.setDataId(dataId);

                                    // favourites is never cleared, so rows from every click keep
                                    // adding up.
                                    favourites.add(favouriteItem);

                                } while (cursor.moveToNext());
                            }
                        }
                        cursor.close();
                        // Each click opens the shared manager's handle and a new helper's handle,
                        // and closes both when done.
                        database.close();
                        partDatabase.close();
                    }


                });

                unfavButton.setOnClickListener(new View.OnClickListener() {



                    @Override
                    @SuppressLint("Range")
                    public void onClick(View v) {
                        favButton.setVisibility(View.VISIBLE);
                        unfavButton.setVisibility(View.INVISIBLE);
                        // Unlike the favourite button, this path uses only a new DatabaseHelper
                        // with a writable handle and does not touch the shared DatabaseManager.
                        DatabaseHelper databaseHelper = new DatabaseHelper(favdetail.this);
                        databaseHelper.onOpen(database);
                        database = databaseHelper.getWritableDatabase();
                        String query = "UPDATE dataparts SET fav = 0 WHERE maincategory = ? and header = ?;";
                        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(mainCategory), String.valueOf(header)});
                        Log.e("unfavourite", "UPDATE dataparts SET fav = 0 WHERE maincategory ='" + mainCategory + "'and header= '" + header + "';");
                        if (cursor.getCount() != 0) {

                            if (cursor.moveToFirst()) {
                                do {
                                    FavouriteItem favouriteItem = new FavouriteItem();

                                    mainCategory = cursor.getString(cursor.getColumnIndex("maincategory"));
                                    header = cursor.getString(cursor.getColumnIndex("header"));
                                    dataId = cursor.getString(cursor.getColumnIndex("dataid"));
                                    favValue = cursor.getString(cursor.getColumnIndex("fav"));

                                    favouriteItem.setHeader(header);
                                    favouriteItem.setMainCategory(mainCategory);
                                    favouriteItem.setFav(favValue);
                                    favouriteItem.setDataId(dataId);

                                    favourites.add(favouriteItem);

                                } while (cursor.moveToNext());
                            }
                        }

                        cursor.close();
                        // The handle and the helper are both closed after every click.
                        database.close();
                        databaseHelper.close();

                    }
                });
            }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Shares plain text made of the SHARE_APP_LINK string followed by this app's package name,
        // through a chooser titled "Share Link!".
        if (id == R.id.nav_gallery) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Xyz");
            String shareText = this.getString(R.string.SHARE_APP_LINK) + this.getPackageName();
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            this.startActivity(Intent.createChooser(sendIntent, "Share Link!"));
            return true;

        } else if (id == android.R.id.home) {
            this.finish();
            return true;
        } else if (id == R.id.nav_slideshow) {
            // The market: scheme is tried first; when no app handles it, ActivityNotFoundException
            // falls back to the https store page.
            try {
                this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getPackageName())));
            } catch (ActivityNotFoundException e) {
                this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackageName())));
            }
            return true;
        } else if (id == R.id.nav_manage) {
            String appPackageName = this.getPackageName();
            try {
                this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException e) {
                this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
            return true;
        } else if (id == R.id.nav_send) {

            try {
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                // Uri.encode escapes the package name so it stays a valid subject parameter in the
                // mailto URI.
                emailIntent.setData(Uri.parse("mailto:support@mail.example?subject=" + Uri.encode(this.getPackageName())));
                startActivity(emailIntent);
            } catch (Exception e) {

            }

            return true;
        }

        return super.onOptionsItemSelected(item);

    }
    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }


}
