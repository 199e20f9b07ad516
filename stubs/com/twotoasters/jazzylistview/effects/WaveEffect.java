/* Stand-in for JazzyListView, which no registry here serves: a small working replacement with only what the app uses. */
package com.twotoasters.jazzylistview.effects;

import android.view.View;

import com.twotoasters.jazzylistview.JazzyEffect;

/** The row slides in from the side. */
public class WaveEffect implements JazzyEffect {
    @Override
    public void apply(View row) {
        row.setTranslationX(-row.getResources().getDisplayMetrics().widthPixels);
        row.animate().translationX(0f).setDuration(600);
    }
}
