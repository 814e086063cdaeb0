/*
 * Turns touch events on a TouchImageView into panning and taps, and feeds every event to the
 * view's scale detector for pinch zoom. A mode field shared with the scale listener selects the
 * behaviour: 1 means dragging, 2 means zooming and 0 means idle. Moves translate the image matrix
 * only in drag mode, clamped to the bounds minX and minY. Every event ends with the matrix applied
 * to the view and a redraw.
 */
package com.zenrelia.consumentenbond.widgets;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

class TouchImageTouchListener implements View.OnTouchListener {

    final TouchImageView view;

    TouchImageTouchListener(TouchImageView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The detector runs first, so onScaleBegin can switch the mode to zoom before the switch
        // below reads it.
        view.scaleDetector.onTouchEvent(event);
        // x and y are the current translation, read before this event changes it.
        view.matrix.getValues(view.matrixValues);

        float x = view.matrixValues[Matrix.MTRANS_X];
        float y = view.matrixValues[Matrix.MTRANS_Y];

        PointF current = new PointF(event.getX(), event.getY());

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // startPoint stays fixed for tap detection on release; lastPoint advances with each
            // move.
            view.lastPoint.set(event.getX(), event.getY());
            view.startPoint.set(view.lastPoint);
            view.mode = 1; // drag
            break;

        case MotionEvent.ACTION_MOVE:
            if (view.mode == 1) {
                float deltaX = current.x - view.lastPoint.x;
                float deltaY = current.y - view.lastPoint.y;
                // Rounded scaled sizes decide which axes can pan at all.
                float scaleWidth = Math.round(view.drawWidth * view.currentScale);
                float scaleHeight = Math.round(view.drawHeight * view.currentScale);

                // An image narrower than the view cannot pan sideways; the vertical delta is
                // trimmed so that y stays in [-minY, 0]. For example, with y = -50 and deltaY =
                // 80, the sum 30 is above 0, so deltaY becomes 50 and y ends at 0.
                if (scaleWidth < view.viewWidth) {
                    deltaX = 0;
                    if (y + deltaY > 0) {
                        deltaY = -y;
                    }
                    else if (y + deltaY < -view.minY) {
                        deltaY = -(y + view.minY);
                    }
                }
                else if (scaleHeight < view.viewHeight) {
                    deltaY = 0;
                    if (x + deltaX > 0) {
                        deltaX = -x;
                    }
                    else if (x + deltaX < -view.minX) {
                        deltaX = -(x + view.minX);
                    }
                }
                else {
                    // When the image covers the view on both axes, each delta is trimmed
                    // independently against its own bound.
                    if (x + deltaX > 0) {
                        deltaX = -x;
                    }
                    else if (x + deltaX < -view.minX) {
                        deltaX = -(x + view.minX);
                    }
                    if (y + deltaY > 0) {
                        deltaY = -y;
                    }
                    else if (y + deltaY < -view.minY) {
                        deltaY = -(y + view.minY);
                    }
                }
                view.matrix.postTranslate(deltaX, deltaY);
                // Moving lastPoint makes the next ACTION_MOVE apply only the new increment, not
                // the total since the press.
                view.lastPoint.set(current.x, current.y);
            }
            break;

        case MotionEvent.ACTION_UP:
            view.mode = 0; // none
            // Movement of under 3 pixels on both axes between press and release counts as a tap
            // and triggers performClick.
            int xDiff = (int) Math.abs(current.x - view.startPoint.x);
            int yDiff = (int) Math.abs(current.y - view.startPoint.y);
            if (xDiff < 3 && yDiff < 3) {
                view.performClick();
            }
            break;

        case MotionEvent.ACTION_POINTER_UP:
            // Ending the gesture here means the remaining finger does not pan until the next
            // ACTION_DOWN puts the view back into drag mode.
            view.mode = 0; // none
            break;
        }

        // Applied after every event, because the scale detector may have changed the matrix even
        // when no case above did.
        view.setImageMatrix(view.matrix);
        // invalidate so changes take effect
        view.invalidate();
        return true;
    }

}
