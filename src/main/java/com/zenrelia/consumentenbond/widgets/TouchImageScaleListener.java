/*
 * Handles pinch gestures for a TouchImageView by updating its shared zoom state and image matrix
 * directly. Each onScale step limits the gesture's factor, clamps the cumulative scale to the
 * view's limits, recomputes the translation bounds minX and minY, then scales the matrix. On
 * zoom-out, translations are pulled back so that no gap opens at the image edges. It applies no
 * matrix itself; the touch listener calls setImageMatrix after feeding each event to the detector.
 */
package com.zenrelia.consumentenbond.widgets;

import android.graphics.Matrix;
import android.view.ScaleGestureDetector;

class TouchImageScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    final TouchImageView view;

    TouchImageScaleListener(TouchImageView view) {
        this.view = view;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Mode 2 tells the touch listener to ignore moves while a pinch is in progress.
        view.mode = 2; // zoom
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Each step is limited to a change of 5%, for example a raw factor of 1.2 becomes 1.05,
        // which keeps zoom smooth when the detector reports a large jump.
        float scaleFactor = (float) Math.min(Math.max(.95f, detector.getScaleFactor()), 1.05);
        float origScale = view.currentScale;

        view.currentScale *= scaleFactor;

        // If the new scale passes a limit, the scale is pinned and the factor is recomputed so
        // that the matrix lands exactly on the limit. For example, with scale 2.9, max 3 and
        // factor 1.05, the scale would become 3.045, so it is set to 3 and the factor becomes
        // 3/2.9, about 1.034.
        if (view.currentScale > view.maxScale) {
            view.currentScale = view.maxScale;
            scaleFactor = view.maxScale / origScale;
        }
        else if (view.currentScale < view.minScale) {
            view.currentScale = view.minScale;
            scaleFactor = view.minScale / origScale;
        }

        // minX and minY are how far the image may shift left or up. For example, with viewWidth
        // 400, scale 2 and transX 0, minX is 800 - 400 = 400, so the x translation stays within
        // [-400, 0].
        view.minX = (view.viewWidth * view.currentScale) - view.viewWidth - (2 * view.transX * view.currentScale);
        view.minY = (view.viewHeight * view.currentScale) - view.viewHeight - (2 * view.transY * view.currentScale);

        // While the scaled image is narrower or shorter than the view, zoom is centred on the
        // view; otherwise it follows the pinch focus point.
        if (view.drawWidth * view.currentScale <= view.viewWidth || view.drawHeight * view.currentScale <= view.viewHeight) {
            view.matrix.postScale(scaleFactor, scaleFactor, view.viewWidth / 2.0f, view.viewHeight / 2.0f);

            // Only zooming out can open a gap at an edge, so corrections run only when the factor
            // is below 1.
            if (scaleFactor < 1) {
                view.matrix.getValues(view.matrixValues);

                float x = view.matrixValues[Matrix.MTRANS_X];
                float y = view.matrixValues[Matrix.MTRANS_Y];

                if (scaleFactor < 1) {
                    // A narrower image only needs y kept within [-minY, 0]; otherwise the image is
                    // shorter than the view and only x is corrected.
                    if (Math.round(view.drawWidth * view.currentScale) < view.viewWidth) {
                        if (y < -view.minY) {
                            view.matrix.postTranslate(0, -(y + view.minY));
                        }
                        else if (y > 0) {
                            view.matrix.postTranslate(0, -y);
                        }
                    }
                    else {
                        if (x < -view.minX) {
                            view.matrix.postTranslate(-(x + view.minX), 0);
                        }
                        else if (x > 0) {
                            view.matrix.postTranslate(-x, 0);
                        }
                    }
                }
            }
        }
        else {
            // Scaling about the focus point keeps the pixel under the fingers in place.
            view.matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());

            view.matrix.getValues(view.matrixValues);

            float x = view.matrixValues[Matrix.MTRANS_X];
            float y = view.matrixValues[Matrix.MTRANS_Y];

            // After zooming out around an arbitrary focus, each axis is clamped back into [-min,
            // 0]. For example, if x is 20 it shifts by -20 so the left edge sits at the view's
            // left edge.
            if (scaleFactor < 1) {
                if (x < -view.minX) {
                    view.matrix.postTranslate(-(x + view.minX), 0);
                }
                else if (x > 0) {
                    view.matrix.postTranslate(-x, 0);
                }
                if (y < -view.minY) {
                    view.matrix.postTranslate(0, -(y + view.minY));
                }
                else if (y > 0) {
                    view.matrix.postTranslate(0, -y);
                }
            }
        }

        return true;
    }

}
