/* Stand-in for JazzyListView, which no registry here serves: a small working replacement with only what the app uses. */
package com.twotoasters.jazzylistview.effects;

import android.view.View;

import com.twotoasters.jazzylistview.JazzyEffect;

/** The row grows from a small size to its full size. */
public class GrowEffect implements JazzyEffect {
    @Override
    public void apply(View row) {
        row.setScaleX(0.01f);
        row.setScaleY(0.01f);
        row.animate().scaleX(1f).scaleY(1f).setDuration(600);
    }
}
