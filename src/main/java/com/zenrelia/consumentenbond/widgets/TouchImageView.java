package com.zenrelia.consumentenbond.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView drawn through a matrix. Pinch and touch handling live in listener classes that receive
 * this view.
 */
public class TouchImageView extends ImageView {

    Context context;

    //#### Pinch & zoom vars
    // This matrix will be used to move and zoom image
    Matrix matrix = new Matrix();
    
    // Current touch mode
    int mode = 0;
    
    // Remember some things for zooming
    PointF lastPoint = new PointF();
    PointF startPoint = new PointF();
    float minScale = 1f;
    float maxScale = 3f;
    float currentScale = 1f;
    ScaleGestureDetector scaleDetector;
    float[] matrixValues;
    
    // Actual image size and zoomed size
    float imageWidth;
    float imageHeight;
    float viewWidth;
    float viewHeight;	
    float transX;
    float transY;
    float drawWidth;
    float drawHeight;
    float minX;
    float minY;
    
    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    private void init(Context context)
    {
        super.setClickable(true);
        this.context = context;
        scaleDetector = new ScaleGestureDetector(context, new TouchImageScaleListener(this));
        // This translation is replaced by setScale in onMeasure.
        matrix.setTranslate(1f, 1f);
        matrixValues = new float[9];
        setImageMatrix(matrix);
        // MATRIX scale type is needed for setImageMatrix to take effect.
        setScaleType(ScaleType.MATRIX);

        setOnTouchListener(new TouchImageTouchListener(this));
    }

    @Override
    public void setImageBitmap(Bitmap bm)
    {
        // Only bitmaps passed here update imageWidth and imageHeight, which onMeasure divides by
        // once they are set.
        super.setImageBitmap(bm);

        // Keep track of original image size
        if(bm != null) {
            imageWidth = bm.getWidth();
            imageHeight = bm.getHeight();
        }
    }

    public void setMaxZoom(float x)
    {
        maxScale = x;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Get sizes of this view
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Without a bitmap's size there is nothing to fit yet; setImageBitmap measures again.
        if (imageWidth == 0 || imageHeight == 0)
            return;

        // Rescale image to fit the view
        float scaleX = viewWidth / imageWidth;
        float scaleY = viewHeight / imageHeight;
        float scale = Math.min(scaleX, scaleY);
        matrix.setScale(scale, scale);
        setImageMatrix(matrix);
        // Every measure pass resets the zoom to the fitted size.
        currentScale = 1f;

        // Center image
        transY = viewHeight - (imageHeight * scale);
        transX = viewWidth - (imageWidth * scale);
        transY /= 2f;
        transX /= 2f;
        matrix.postTranslate(transX, transY);

        // Remember stuff
        drawWidth = (viewWidth - 2 * transX);
        drawHeight = (viewHeight - 2 * transY);
        // At currentScale 1 this is -2 * transX.
        minX = (viewWidth * currentScale) - viewWidth - (2 * transX * currentScale);
        minY = (viewHeight * currentScale) - viewHeight - (2 * transY * currentScale);

        // Apply
        setImageMatrix(matrix);
    }
}
