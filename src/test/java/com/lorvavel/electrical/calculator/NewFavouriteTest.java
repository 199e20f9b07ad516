/*
 * Robolectric test for newfavourite. It stores a favourite through Imageviewdetail, then opens
 * newfavourite for the same header and category and checks the title, the favourite buttons and
 * how the title scales under a two-finger pinch.
 */
package com.lorvavel.electrical.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class NewFavouriteTest {

    @Before
    public void runTasksInline() {
        // AsyncTasks run on the calling thread, so any database work finishes before the next
        // line.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Builds an event with one finger per x value, with pointer ids in array order and every y at
     * 100.
     */
    static MotionEvent fingers(int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 100;
        }
        return MotionEvent.obtain(0, 10, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void showsCategoryAndStoredFlagAndFollowsAPinchOnTheTitle() {
        TopicScreensTest.start(Imageviewdetail.class,
                TopicScreensTest.pair(Imageviewdetail.class, "Ohm's Law", "Basic Laws"))
                .findViewById(R.id.btn_fav).performClick();
        newfavourite screen = TopicScreensTest.start(newfavourite.class,
                TopicScreensTest.pair(newfavourite.class, "Ohm's Law", "Basic Laws"));
        TextView title = screen.findViewById(R.id.txt_title);

        assertEquals("Basic Laws", title.getText().toString());
        assertFalse(TopicScreensTest.favShown(screen));

        title.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 100));
        // The action's pointer-index bits mark pointer 1 as the one going down.
        title.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 400));
        // The spans go 300, 600 and 900; the expected 1.5 equals 900/600, the last step's ratio
        // times a kept zoom of 1 as ZoomState.setZoom computes it, not the 3 that the whole pinch
        // covers.
        title.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 100, 700));
        title.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 100, 1000));
        assertEquals(1.5f, title.getScaleX(), 0.001f);
        assertEquals(1.5f, title.getScaleY(), 0.001f);
    }
}
