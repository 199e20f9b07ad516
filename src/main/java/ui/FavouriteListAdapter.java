package ui;

import android.content.Context;

import com.lorvavel.electrical.calculator.FavouriteItem;

import java.util.List;

/**
 * The favourite rows of one header and category, shown like SubCategoryAdapter's.
 */
public class FavouriteListAdapter extends SubCategoryAdapter {
    public FavouriteListAdapter(Context context, List<FavouriteItem> items) {
        super(context, items);
    }
}
