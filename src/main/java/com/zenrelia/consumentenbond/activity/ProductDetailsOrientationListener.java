/*
 * Watches device rotation after a product details screen was restarted with a fixed orientation.
 * Once the physical orientation again matches the view mode read from owner, it hands orientation
 * back to the sensor. DETAILS mode means portrait; any other mode counts as landscape. Unknown
 * readings are ignored.
 */
package com.zenrelia.consumentenbond.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.OrientationEventListener;

import com.zenrelia.consumentenbond.ProductViewMode;

class ProductDetailsOrientationListener extends OrientationEventListener {
    final ProductDetailsActivity owner;
    final ProductDetailsActivity activity;
    
    ProductDetailsOrientationListener(ProductDetailsActivity owner, Context context, ProductDetailsActivity activity) {
        super(context);
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // If the activity was restarted, but we detect that we're back in the normal orientation...
        if (activity.isRestarted && orientation != ORIENTATION_UNKNOWN) {
            // Only angles near upright count as portrait: 30 or 340 are portrait, while 90, 180
            // and exactly 45 or 315 are not.
            boolean orientationIsPortrait = (orientation < 45 || orientation > 315);
            boolean viewModeIsPortrait = (owner.viewMode == ProductViewMode.DETAILS);
            
            if (orientationIsPortrait == viewModeIsPortrait) {
                Log.i(ProductDetailsActivity.logTag, "Switching back to sensor mode");
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }
}
