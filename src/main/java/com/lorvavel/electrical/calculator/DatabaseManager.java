/*
 * Reads rows of the dataparts table from the asset-backed database and turns each row into a
 * FavouriteItem. Every query method follows the same cycle. openDatabase puts a writable handle in
 * the shared database field, and rawQuery runs the SQL. A loop copies each row's columns into a
 * new item, and then the cursor and the database are closed. Because the handle is closed at the
 * end of each call, a handle taken from the field must not be used after the call that opened it
 * returns. The queries differ only in how they filter on maincategory, header and fav = 1, and in
 * whether they group by category or by header.
 */
package com.lorvavel.electrical.calculator;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManager {
    /**
     * Shared instance handed out by getInstance; constructing with new makes a separate manager
     * with its own helper.
     */
    private  static DatabaseManager instance;
    /**
     * Helper that owns the asset database file; openDatabase asks it for a handle on every query.
     */
    private SQLiteOpenHelper dbHelper;
    /**
     * Handle from the most recent openDatabase call; each query method closes it before returning,
     * so it is open only while a query runs.
     */
    public SQLiteDatabase database;

        public DatabaseManager(Context context) {
            dbHelper = new DatabaseHelper(context);
    }
    /**
     * Creates the instance on the first call only; later calls return that instance and ignore
     * their context argument.
     */
    public static DatabaseManager getInstance(Context context){
        if(instance==null){
            instance=new DatabaseManager(context);
        }
        return instance;
    }

    /**
     * Closes the handle if one was ever opened; afterwards the field still points at the closed
     * database.
     */
    public void close() {
        if (database != null) {
            database.close();
        }
    }

    /**
     * Returns one item per main category that has at least one row with fav = 1. With GROUP BY and
     * SELECT *, SQLite fills the other columns from one row of each group, so header, name and the
     * rest describe just one of that category's favourite rows. Example: favourite rows in
     * categories A, A and B give two items, one for A and one for B.
     */
    public List<FavouriteItem> getFavoriteCategories() {
        openDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM dataparts where fav =1 group by maincategory;", null);
        Log.e("query", cursor + "");
        List<FavouriteItem> list = new ArrayList<>();
        // An empty result skips the loop and returns an empty list; moveToFirst would also return
        // false in that case.
        if (cursor.getCount()!=0) {
            if (cursor.moveToFirst()) {
                do {
                    FavouriteItem item = new FavouriteItem();
                    cursor.getString(cursor.getColumnIndex("_id"));
                    // Column-to-field mapping shared by every query: dataid to dataId, header to
                    // header, subheader to name, imagefile to subTitle, content to assetPath,
                    // maincategory to mainCategory, refid to extra and fav to fav, all read as
                    // strings.
                    item.setDataId(cursor.getString(cursor.getColumnIndex("dataid")));
                    item.setHeader(cursor.getString(cursor.getColumnIndex("header")));
                    item.setName(cursor.getString(cursor.getColumnIndex("subheader")));
                    item.setSubTitle(cursor.getString(cursor.getColumnIndex("imagefile")));
                    item.setAssetPath(cursor.getString(cursor.getColumnIndex("content")));
                    item.setMainCategory(cursor.getString(cursor.getColumnIndex("maincategory")));
                    item.setExtra(cursor.getString(cursor.getColumnIndex("refid")));
                    item.setFav(cursor.getString(cursor.getColumnIndex("fav")));
                    list.add(item);
                }
                while (cursor.moveToNext());
            }
        }
        // The cursor is closed before the handle, so its rows are released first; close() then
        // shuts the handle opened at the top of the method.
        cursor.close();
        close();
        return list;
    }

    /**
     * Returns one item per distinct header among the favourite rows of the given category.
     * String.valueOf turns a null category into the text "null", and that text is bound as the
     * value.
     */
    public List<FavouriteItem> getFavoriteHeaders(String category) {
        openDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM dataparts where maincategory = ? and fav = 1 group by header;", new String[]{String.valueOf(category)});
        Log.e("query", cursor + "");
        List<FavouriteItem> list = new ArrayList<>();
        if (cursor.getCount()!=0) {
            if (cursor.moveToFirst()) {
                do {
                    FavouriteItem item = new FavouriteItem();
                    cursor.getString(cursor.getColumnIndex("_id"));
                    item.setDataId(cursor.getString(cursor.getColumnIndex("dataid")));
                    item.setHeader(cursor.getString(cursor.getColumnIndex("header")));
                    item.setName(cursor.getString(cursor.getColumnIndex("subheader")));
                    item.setSubTitle(cursor.getString(cursor.getColumnIndex("imagefile")));
                    item.setAssetPath(cursor.getString(cursor.getColumnIndex("content")));
                    item.setMainCategory(cursor.getString(cursor.getColumnIndex("maincategory")));
                    item.setExtra(cursor.getString(cursor.getColumnIndex("refid")));
                    item.setFav(cursor.getString(cursor.getColumnIndex("fav")));
                    list.add(item);
                }
                while (cursor.moveToNext());
            }
        }
        cursor.close();
        close();
        return list;
    }

    /**
     * Same grouping as getFavoriteHeaders without the fav filter, so every header in the category
     * appears once; MainActivity uses each item's header as a child row under that category.
     */
    public List<FavouriteItem> getHeaders(String category) {
        openDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM dataparts where maincategory = ? group by header;", new String[]{String.valueOf(category)});
        Log.e("query", cursor + "");
        List<FavouriteItem> list = new ArrayList<>();
        if (cursor.getCount()!=0) {
            if (cursor.moveToFirst()) {
                do {
                    FavouriteItem item = new FavouriteItem();
                    cursor.getString(cursor.getColumnIndex("_id"));
                    item.setDataId(cursor.getString(cursor.getColumnIndex("dataid")));
                    item.setHeader(cursor.getString(cursor.getColumnIndex("header")));
                    item.setName(cursor.getString(cursor.getColumnIndex("subheader")));
                    item.setSubTitle(cursor.getString(cursor.getColumnIndex("imagefile")));
                    item.setAssetPath(cursor.getString(cursor.getColumnIndex("content")));
                    item.setMainCategory(cursor.getString(cursor.getColumnIndex("maincategory")));
                    item.setExtra(cursor.getString(cursor.getColumnIndex("refid")));
                    item.setFav(cursor.getString(cursor.getColumnIndex("fav")));
                    list.add(item);
                }
                while (cursor.moveToNext());
            }
        }
        cursor.close();
        close();
        return list;
    }
    /**
     * Returns every favourite row, with no grouping, whose category and header both match. The
     * parameters arrive as header then category, but they are bound in the order of the
     * placeholders, category first.
     */
    public List<FavouriteItem> getFavoriteItems(String header, String category) {
        openDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM dataparts WHERE fav =1 and maincategory = ? and header = ?;", new String[]{String.valueOf(category), String.valueOf(header)});
        Log.e("query", cursor + "");
        List<FavouriteItem> list = new ArrayList<>();
        if (cursor.getCount()!=0) {
            if (cursor.moveToFirst()) {
                do {
                    FavouriteItem item = new FavouriteItem();
                    cursor.getString(cursor.getColumnIndex("_id"));
                    item.setDataId(cursor.getString(cursor.getColumnIndex("dataid")));
                    item.setHeader(cursor.getString(cursor.getColumnIndex("header")));
                    item.setName(cursor.getString(cursor.getColumnIndex("subheader")));
                    item.setSubTitle(cursor.getString(cursor.getColumnIndex("imagefile")));
                    item.setAssetPath(cursor.getString(cursor.getColumnIndex("content")));
                    item.setMainCategory(cursor.getString(cursor.getColumnIndex("maincategory")));
                    item.setExtra(cursor.getString(cursor.getColumnIndex("refid")));
                    item.setFav(cursor.getString(cursor.getColumnIndex("fav")));
                    list.add(item);
                }
                while (cursor.moveToNext());
            }
        }
        cursor.close();
        close();
        return list;
    }
    /**
     * Like getFavoriteItems but without the fav filter, so it returns all rows for one category
     * and header; Sub_category lists these rows.
     */
    public List<FavouriteItem> getItems(String header, String category) {
        openDatabase();

        Cursor cursor = database.rawQuery("SELECT * FROM dataparts WHERE maincategory = ? and header = ?;", new String[]{String.valueOf(category), String.valueOf(header)});
        Log.e("query", cursor + "");
        List<FavouriteItem> list = new ArrayList<>();
        if (cursor.getCount()!=0) {
            if (cursor.moveToFirst()) {
                do {
                    FavouriteItem item = new FavouriteItem();
                    cursor.getString(cursor.getColumnIndex("_id"));
                    item.setDataId(cursor.getString(cursor.getColumnIndex("dataid")));
                    item.setHeader(cursor.getString(cursor.getColumnIndex("header")));
                    item.setName(cursor.getString(cursor.getColumnIndex("subheader")));
                    item.setSubTitle(cursor.getString(cursor.getColumnIndex("imagefile")));
                    item.setAssetPath(cursor.getString(cursor.getColumnIndex("content")));
                    item.setMainCategory(cursor.getString(cursor.getColumnIndex("maincategory")));
                    item.setExtra(cursor.getString(cursor.getColumnIndex("refid")));
                    item.setFav(cursor.getString(cursor.getColumnIndex("fav")));
                    list.add(item);
                }
                while (cursor.moveToNext());
            }

        }
        cursor.close();
        close();
        return list;
    }
 /**
  * Returns one item per distinct main category across the whole table; MainActivity turns each
  * item into a group of its expandable list.
  */
 public List<FavouriteItem> getCategories() {
        openDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM dataparts group by maincategory;", null);
     Log.e("query", cursor + "");
        List<FavouriteItem> list = new ArrayList<>();
        if (cursor.getCount()!=0) {
            if (cursor.moveToFirst()) {

                do {
                    FavouriteItem item = new FavouriteItem();
                    cursor.getString(cursor.getColumnIndex("_id"));
                    item.setDataId( cursor.getString(cursor.getColumnIndex("dataid")));
                    item.setHeader(cursor.getString(cursor.getColumnIndex("header")));
                    item.setName(cursor.getString(cursor.getColumnIndex("subheader")));
                    item.setSubTitle(cursor.getString(cursor.getColumnIndex("imagefile")));
                    item.setAssetPath(cursor.getString(cursor.getColumnIndex("content")));
                    item.setMainCategory(cursor.getString(cursor.getColumnIndex("maincategory")));
                    item.setExtra(cursor.getString(cursor.getColumnIndex("refid")));
                    item.setFav(cursor.getString(cursor.getColumnIndex("fav")));

                    list.add(item);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        close();
        return list;
    }
    /**
     * SQLiteAssetHelper copies the database out of the app's assets on the first open, so the
     * first query can take longer than later ones.
     */
    public void openDatabase() {
            database = dbHelper.getWritableDatabase();
    }
  }
