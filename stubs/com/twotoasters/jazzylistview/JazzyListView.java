/* Stand-in for JazzyListView, which no registry here serves: a small working replacement with only what the app uses. */
package com.twotoasters.jazzylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/** A ListView that applies its transition effect to each row that comes into view. */
public class JazzyListView extends ListView implements AbsListView.OnScrollListener {
    private JazzyEffect effect;
    private int firstShown = -1;
    private int lastShown = -1;

    public JazzyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setTransitionEffect(JazzyEffect effect) {
        this.effect = effect;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
        int lastVisible = firstVisible + visibleCount - 1;
        for (int position = firstVisible; effect != null && position <= lastVisible; position++) {
            if (position < firstShown || position > lastShown) {
                effect.apply(getChildAt(position - firstVisible));
            }
        }
        firstShown = firstVisible;
        lastShown = lastVisible;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
