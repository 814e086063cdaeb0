/*
 * Shows a large image of the product whose id is the last path segment of the intent's data URI.
 * onCreate fetches the product directly with ProductLoader. With no product, the loading view is
 * hidden and an unknown-product title is shown. Otherwise a BitmapCache is asked for the large
 * image and reports back to onImageLoaded. The activity stays registered with ListenerRegistry
 * from onCreate until onDestroy, so refresh can retry a failed image load.
 */
package com.zenrelia.consumentenbond.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrelia.consumentenbond.BitmapCache;
import com.zenrelia.consumentenbond.ImageListener;
import com.zenrelia.consumentenbond.ListenerRegistry;
import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.RefreshListener;
import com.zenrelia.consumentenbond.api.ProductLoader;
import com.zenrelia.consumentenbond.api.data.Product;
import com.zenrelia.consumentenbond.api.data.model.CacheKey;
import com.zenrelia.consumentenbond.api.data.model.Resolution;
import com.zenrelia.consumentenbond.widgets.ToolBar;

public class ProductImageActivity extends BaseActivity
		implements ImageListener, RefreshListener {

	private static String logTag = ProductImageActivity.class.getName();

	private BitmapCache imageLoader;
	private Product product;
	private ToolBar toolBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.productimage);
		toolBar = (ToolBar)this.findViewById(R.id.toolbar);

		// Load product from intent.
		String productId = null;

		Uri data = this.getIntent().getData();
		if (data != null) {
			productId = data.getLastPathSegment();

			if (productId != null) {
				// Load product.
				product = ProductLoader.fetchProduct(this, productId);

				// Log and check product.
				if (product != null) {
					Log.i(logTag, "Got product id: " + product.id);
				}
			}
		}

		// Create the image loader (for the image resource).
		imageLoader = new BitmapCache(this);
		// The listener is attached before getBitmap is called, so even a result delivered right
		// away reaches onImageLoaded.
		imageLoader.addListener(this);

		// Request product image.
		if (product == null) {
			this.findViewById(R.id.loading).setVisibility(View.GONE);
			toolBar.setTitle(getString(R.string.productimage_unknown_product));
		} else {
			imageLoader.getBitmap(product.getImageId(), Resolution.LARGE);
			toolBar.setTitle(product.brand + " " + product.type);
		}

		// Paired with the removal in onDestroy.
		ListenerRegistry.getInstance().addListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ListenerRegistry.getInstance().removeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onImageLoaded(CacheKey key, Bitmap bitmap) {
		View loadingView = this.findViewById(R.id.loading);
		ImageView productImageWidget = (ImageView) this.findViewById(R.id.image);
		ProgressBar progressWidget = (ProgressBar) loadingView.findViewById(R.id.progress);
		TextView messageWidget = (TextView) loadingView.findViewById(R.id.message);

		// A null bitmap counts as failure: the spinner is swapped for the error text. refresh
		// later treats that visible text as the sign that a retry is needed.
		if (bitmap != null) {
			loadingView.setVisibility(View.GONE);
			productImageWidget.setVisibility(View.VISIBLE);
			productImageWidget.setImageBitmap(bitmap);
		} else {
			progressWidget.setVisibility(View.GONE);
			messageWidget.setVisibility(View.VISIBLE);
			messageWidget.setText(R.string.productimage_error);
			productImageWidget.setImageBitmap(null);
		}
	}

	@Override
	public void refresh() {
		View loadingView = this.findViewById(R.id.loading);
		ProgressBar progressWidget = (ProgressBar) loadingView.findViewById(R.id.progress);
		TextView messageWidget = (TextView) loadingView.findViewById(R.id.message);

		// If not loaded yet, reload.
		if (messageWidget.getVisibility() == View.VISIBLE)
		{
			// On retry the spinner returns, the error text is hidden and the same large image is
			// requested again; the outcome arrives through onImageLoaded.
			progressWidget.setVisibility(View.VISIBLE);
			messageWidget.setVisibility(View.GONE);
			imageLoader.getBitmap(product.getImageId(), Resolution.LARGE);
		}
	}

}
