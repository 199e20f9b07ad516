/* Stand-in for JazzyListView, which no registry here serves: a small working replacement with only what the app uses. */
package com.twotoasters.jazzylistview;

import android.view.View;

/** Animates a row that comes into view. */
public interface JazzyEffect {
    void apply(View row);
}
