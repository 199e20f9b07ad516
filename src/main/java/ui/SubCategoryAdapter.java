/*
 * Binds a list of FavouriteItem to the platform's one-line text rows and replaces each row's
 * default text with the item's name; FavouriteListAdapter reuses it unchanged.
 */
package ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorvavel.electrical.calculator.FavouriteItem;

import java.util.List;

/**
 * Shows each item of a list by its name, one text row per item.
 */
public class SubCategoryAdapter extends ArrayAdapter<FavouriteItem> {
    public SubCategoryAdapter(Context context, List<FavouriteItem> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // simple_list_item_1's root view is a TextView, so this cast holds, and super reuses
        // convertView when one is passed.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).getName());
        return row;
    }
}
