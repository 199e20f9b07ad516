/*
 * Opens the bundled SQLite database "desk_32", schema version 1, through SQLiteAssetHelper.
 */
package com.lorvavel.electrical.calculator;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DatabaseHelper extends SQLiteAssetHelper {
    DatabaseHelper(Context context) {
        super(context, "desk_32", null, 1);
    }
}
