/*
 * A panel showing one product's title, image, price, score and short summary, bound to child views
 * found after XML inflation. setProduct fills it from the list data and setProductDetails from the
 * details response. Both finish with updateScore, which shows the score or a lock image depending
 * on hasAccess. Images come from a BitmapCache this panel listens to, so a bitmap that loads later
 * replaces the placeholder. Taps on the icon, price and prev/next buttons go to a
 * DetailPanelListener.
 */
package com.zenrelia.consumentenbond.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenrelia.consumentenbond.BitmapCache;
import com.zenrelia.consumentenbond.ImageListener;
import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.api.data.NameValue;
import com.zenrelia.consumentenbond.api.data.Product;
import com.zenrelia.consumentenbond.api.data.ProductDetailsResponse;
import com.zenrelia.consumentenbond.api.data.model.CacheKey;
import com.zenrelia.consumentenbond.api.data.model.ImageId;
import com.zenrelia.consumentenbond.api.data.model.Resolution;

public class DetailPanelLayout extends RelativeLayout implements View.OnClickListener, ImageListener
{

	// Max number of lines that will be shown in the short summary
	private static int MAX_SUMMARY_LINES = 3;
	
	// Constants
	public static final Resolution defaultImageType = Resolution.SMALL;

	// DetailPanel listener
	private DetailPanelListener listener;

	/**
	 * Only stored and returned through getIsMain; nothing in this class reads it.
	 */
	private Boolean isMain = false;
	
	protected BitmapCache cache;
	private Product product;
	/**
	 * Read only inside updateScore, so setHasAccess must come before setProduct or
	 * setProductDetails for the score view to reflect it.
	 */
	private Boolean hasAccess = false;

	private CBTextView titleView;
	private ImageView iconView;
	private ImageView iconOverlayView;
	private CBTextView priceView;
	private CBTextView scoreLabelView;
	private CBTextView scoreView;
	private ImageView scoreLockedView;
	private ImageButton nextButton;
	private ImageButton prevButton;
	private CBTextView summaryView;

	private Integer indexInList;

	public DetailPanelLayout(Context context)
	{
		this(context, null, 0);
	}

	public DetailPanelLayout(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public DetailPanelLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		// Listen to notice about loaded images
		cache = new BitmapCache(getContext());
		// Registering here is what routes finished image loads to onImageLoaded; the cache exists
		// only after inflation completes.
		cache.addListener(this);
		
		// Retrieve the views that we need to fill
		titleView = (CBTextView) findViewById(R.id.productitem_title);
		iconView = (ImageView) findViewById(R.id.productitem_icon);
		iconOverlayView = (ImageView) findViewById(R.id.productitem_icon_overlay);
		priceView = (CBTextView) findViewById(R.id.productitem_price);
		scoreLabelView = (CBTextView) findViewById(R.id.productitem_scorelabel);
		scoreView = (CBTextView) findViewById(R.id.productitem_score);
		scoreLockedView = (ImageView) findViewById(R.id.productitem_scorelocked);
		prevButton = (ImageButton) findViewById(R.id.productdetails_prev);
		nextButton = (ImageButton) findViewById(R.id.productdetails_next);
		summaryView = (CBTextView) findViewById(R.id.productitem_shortsummary);
		
		// Set image to default image
		iconView.setImageDrawable(getResources().getDrawable(R.drawable.list_image_placeholder));
		
		// Each click is told apart by view id in onClick.
		priceView.setOnClickListener(this);
		iconView.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	public void setProduct(Product product)
	{
		// Save the product info
		this.product = product;

		// A null product is only logged; the views keep whatever they showed before.
		if(this.product == null)
		{
			Log.i("Test","No product information available");
		}
		else
		{
			// Title is brand and type
			String title = product.brand + " " + product.type;
			titleView.setText(title);
			
			// Load the image
			setImage(product.getImageId());			
			
			// Set the price
			priceView.setText(product.getPriceString());
			
			// Short summary is not yet available
			summaryView.setText("");
			
			// The label stays visible whether updateScore then shows the score or the lock.
			scoreLabelView.setVisibility(View.VISIBLE);
				
			// Show the score and enable the associated views
			updateScore();
		}
	}
	
	public Product getProduct()
	{
		return product;
	}

	public void showNoProductInfo()
	{
		// Set title
		titleView.setText(getResources().getString(R.string.productdetails_no_info));
		titleView.setTextColor(getResources().getColor(R.color.text_color_cb_red));
		
		// Set image to default image
		iconView.setImageDrawable(getResources().getDrawable(R.drawable.list_image_placeholder));
		
		// Hide the score
		scoreView.setVisibility(View.GONE);
	}
	
	
	public void setHasAccess(Boolean access)
	{
		this.hasAccess = access;
	}
	
	public void setProductDetails(ProductDetailsResponse productDetailsResponse)
	{
		// Check for valid product
		if(productDetailsResponse == null)
		{
			Log.i("Test","No details available");
		}
		else
		{
			// Set title
			String title = productDetailsResponse.brand + " " + productDetailsResponse.type;
			titleView.setText(title);
			
			// Load the image
			setImage(productDetailsResponse.getImageId());	
			
			// Set overlay image
			if(iconOverlayView != null)
			{
				// Overlay, price and score use the stored product rather than the response, so
				// setProduct must already have received a non-null product. A negative image id
				// means no overlay.
				int predicateImage = product.getPredicateImage(true);
				if(predicateImage < 0)
				{
					iconOverlayView.setImageDrawable(null);
					iconOverlayView.setVisibility(View.GONE);
				}
				else
				{
					iconOverlayView.setImageResource(predicateImage);
					iconOverlayView.setVisibility(View.VISIBLE);
				}
			}
			
			// Set the price
			priceView.setText(product.getPriceString());

			// Set short summary
			StringBuilder shortSummary = new StringBuilder();
			if(productDetailsResponse.shortSummary != null)
			{
				// Entries are joined with the line separator, added only before entries after the
				// first. For example, Weight/3 kg and Noise/low give "Weight: 3 kg" and "Noise:
				// low" on two lines, and a fourth entry would be dropped.
				String nl = System.getProperty("line.separator");
				for(int i=0; i<MAX_SUMMARY_LINES && i<productDetailsResponse.shortSummary.size(); i++)
				{
					NameValue shortSummaryItem = productDetailsResponse.shortSummary.get(i);
					if(shortSummary.length() > 0)
						shortSummary.append(nl);
					shortSummary.append(shortSummaryItem.name + ": " + shortSummaryItem.value);
				}				
			}
			summaryView.setText(shortSummary.toString());
			
			
			// Show the score and enable the associated views
			updateScore();
		}
	}

	private void updateScore()
	{
		// Reads product.id, so a non-null product must be set before this runs.
		Log.i("TestComp", "Product: " + product.id + ", wants to show the result but is " + product.result);
		if (hasAccess) 
		{
			// A product with no result shows "-" instead of a formatted score.
			scoreView.setText((product.result == null) ? "-" : product.getScoreString());
			scoreView.setVisibility(View.VISIBLE);
			scoreLockedView.setVisibility(View.GONE);
		}
		else
		{
			scoreView.setText("");
			scoreView.setVisibility(View.GONE);
			scoreLockedView.setVisibility(View.VISIBLE);
		}
	}

	private void setImage(ImageId imageId)
	{
		// On a cache miss the placeholder is shown, and onImageLoaded replaces it if the cache
		// later reports this image at the same resolution.
		Bitmap image = cache.getBitmap(imageId, defaultImageType);
		if (image != null)
			iconView.setImageBitmap(image);
		else
			iconView.setImageResource(R.drawable.detail_image_placeholder);
	}

	public void setDetailPanelLayoutListener(DetailPanelListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onImageLoaded(CacheKey key, Bitmap bitmap)
	{
		// Is it our image?
		if (key.getSource().equals(product.getImageId()) && key.getSize().equals(defaultImageType) && bitmap != null)
		{
			// Same view as iconView, found again by its id.
			ImageView image = ((ImageView) DetailPanelLayout.this.findViewById(R.id.productitem_icon));
			image.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
		case R.id.productitem_icon:
			// The icon and price cases call the listener without a null check, so a listener must
			// be set before those views can be tapped.
			listener.onProductSelected(this, product);
			break;
		case R.id.productitem_price:				
			listener.onPanelCollapsed(this);
			break;
		case R.id.productdetails_prev:					
			if(listener != null)
				listener.onPanelOpened(this);
			break;
		case R.id.productdetails_next:					
			if(listener != null)
				listener.onPanelClosed(this);
			break;
		}
	}

	// User of this widget may store its index in the list
	public Integer getIndexInList() 
	{
		return indexInList;
	}
	public void setIndexInList(Integer indexInList) 
	{
		this.indexInList = indexInList;
	}
	
	// Need to set prev and next buttons individually
	public void setPrevVisible(Boolean value)
	{
		// The Boolean is unboxed here, so it must not be null; the same holds for setNextVisible.
		if(value)
			prevButton.setVisibility(View.VISIBLE);
		else
			prevButton.setVisibility(View.GONE);
	}
	
	public void setNextVisible(Boolean value)
	{
		if(value)
			nextButton.setVisibility(View.VISIBLE);
		else
			nextButton.setVisibility(View.GONE);
	}

	public Boolean getIsMain() 
	{
		return isMain;
	}
	public void setIsMain(Boolean isMain) 
	{
		this.isMain = isMain;
	}

}
