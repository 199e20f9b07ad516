/*
 * Shows a pinch-zoomable category title and chooses which of the favourite and unfavourite buttons
 * to show, based on the stored fav value. On creation it reads the header and main category from
 * the Intent and runs LoadFavouritesTask, which queries matching dataparts rows in the background
 * and leaves the last row's fav value in favValue. onPostExecute then sets the button visibility
 * on the main thread. Touches on the title go to a ScaleGestureDetector, whose ZoomListener passes
 * the span ratio to the static ZoomState.
 */
package com.lorvavel.electrical.calculator;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import ui.ZoomState;

public class newfavourite extends AppCompatActivity {
    /**
     * Static, so it is shared across instances; each onCreate replaces it with one bound to the
     * new title view.
     */
    public static ZoomState zoomState;
    String mainCategory;
    String header;
    String favValue;
    Button favButton;
    Button unfavButton;
    SQLiteDatabase database;
    ArrayList<FavouriteItem> favourites;
    TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_newfavourite);



        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // ZoomListener reads zoomState, which is assigned a few lines below, before any touch can
        // arrive.
        final ScaleGestureDetector detector = new ScaleGestureDetector(this, new ZoomListener());
        titleView = findViewById(R.id.txt_title);
        favButton = findViewById(R.id.btn_fav);
        unfavButton = findViewById(R.id.btn_unfav);
        zoomState = new ZoomState(titleView);
        favourites = new ArrayList<>();

        Intent intent = getIntent();
        header = intent.getStringExtra("strname");
        mainCategory = intent.getStringExtra("sub_cat");
        // The task runs in the background, so the buttons keep their layout visibility until
        // onPostExecute changes them.
        new LoadFavouritesTask().execute();

        // The title shows the main category, not the header.
        titleView.setText(mainCategory);

        titleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                detector.onTouchEvent(event);
                // Returning true consumes every touch, so the detector sees the whole pinch
                // gesture.
                return true;
            }
        });
    }



    private class ZoomListener implements ScaleGestureDetector.OnScaleGestureListener {
        /**
         * Finger distance at the start of the pinch; for example, fingers moving from 200 to 300
         * pixels apart give a zoom of 300 / 200 = 1.5.
         */
        float startSpan;


        float focusX;
        float focusY;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Zoom is measured against the start of the gesture, and the focus point stays fixed
            // where the pinch began.
            zoomState.setZoom(detector.getCurrentSpan() / startSpan, focusX, focusY);
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            startSpan = detector.getCurrentSpan();
            focusX = detector.getFocusX();
            focusY = detector.getFocusY();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            zoomState.keepZoom();
        }

    }

    private class LoadFavouritesTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressLint("Range")
        @Override
        protected Integer doInBackground(String... strings) {
            // Clearing first means only rows from this query remain in the list.
            favourites.clear();
            DatabaseHelper databaseHelper = new DatabaseHelper(newfavourite.this);
            databaseHelper.onOpen(database);
            database = databaseHelper.getReadableDatabase();

            // Any database error is swallowed after the helper is closed, and favValue keeps its
            // earlier value, possibly null, for onPostExecute.
            try {
                String query = "SELECT * FROM dataparts WHERE maincategory = ? and header = ?;";
                // The ? placeholders bind the category and header values instead of splicing them
                // into the SQL.
                Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(mainCategory), String.valueOf(header)});
                Log.e("SIZWA", "" + cursor.getCount());
                Log.e("alreadyfav", "SELECT * FROM dataparts WHERE maincategory ='" + mainCategory + "'and header= '" + header + "';");
                if (cursor.getCount() != 0) {

                    if (cursor.moveToFirst()) {
                        do {
                            FavouriteItem favouriteItem = new FavouriteItem();

                            mainCategory = cursor.getString(cursor.getColumnIndex("maincategory"));
                            header = cursor.getString(cursor.getColumnIndex("header"));
                            // Each row overwrites favValue, so the last matching row decides the
                            // buttons; mainCategory and header are also overwritten with that
                            // row's values.
                            favValue = cursor.getString(cursor.getColumnIndex("fav"));
                            favouriteItem.setHeader(header);
                            favouriteItem.setMainCategory(mainCategory);
                            favouriteItem.setFav(favValue);

                            favourites.add(favouriteItem);

                        } while (cursor.moveToNext());
                    }
                }

                cursor.close();
                // On success both the handle and the helper are closed here; the catch branch
                // closes only the helper.
                database.close();
                databaseHelper.close();
            } catch (Exception e) {
                databaseHelper.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // This runs on the main thread, so changing button visibility here is allowed.
            Log.e("favvale", "" + favValue);
            // "0", or no stored row (null), shows the favourite button; any other value shows the
            // unfavourite button.
            if (favValue == null || favValue.equals("0")) {
                favButton.setVisibility(View.VISIBLE);
                unfavButton.setVisibility(View.INVISIBLE);
            } else {
                unfavButton.setVisibility(View.VISIBLE);
                favButton.setVisibility(View.INVISIBLE);
            }
        }


    }

}
