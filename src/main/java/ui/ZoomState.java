package ui;

import android.view.View;

/**
 * The zoom of a pinch on one view: the view is scaled around the pinch's focus, and a finished
 * pinch keeps its zoom, so the next one starts from there.
 */
public class ZoomState {
    private final View view;
    private float keptZoom = 1f;
    private float zoom = 1f;

    public ZoomState(View view) {
        this.view = view;
    }

    /** Sets the zoom to the kept zoom times factor, around (focusX, focusY). */
    public void setZoom(float factor, float focusX, float focusY) {
        zoom = keptZoom * factor;
        view.setPivotX(focusX);
        view.setPivotY(focusY);
        view.setScaleX(zoom);
        view.setScaleY(zoom);
    }

    public void keepZoom() {
        keptZoom = zoom;
    }
}
