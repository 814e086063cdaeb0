package com.zenrelia.consumentenbond.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.AppGlobals;
import com.zenrelia.consumentenbond.ListenerRegistry;
import com.zenrelia.consumentenbond.MenuHandler;
import com.zenrelia.consumentenbond.OmnitureTracker;
import com.zenrelia.consumentenbond.ProductEmailBuilder;
import com.zenrelia.consumentenbond.ProductViewMode;
import com.zenrelia.consumentenbond.RefreshListener;
import com.zenrelia.consumentenbond.ShareIntentBuilder;
import com.zenrelia.consumentenbond.api.ProductLoader;
import com.zenrelia.consumentenbond.api.core.ProductDetailsRequest;
import com.zenrelia.consumentenbond.api.core.ProductPriceRequest;
import com.zenrelia.consumentenbond.api.data.CompareObject;
import com.zenrelia.consumentenbond.api.data.Product;
import com.zenrelia.consumentenbond.api.data.ProductDetailsResponse;
import com.zenrelia.consumentenbond.api.data.ProductGroup;
import com.zenrelia.consumentenbond.api.data.ProductPricesResponse;
import com.zenrelia.consumentenbond.api.data.Specifications;
import com.zenrelia.consumentenbond.api.data.StorePrice;
import com.zenrelia.consumentenbond.api.data.TestResult;
import com.zenrelia.consumentenbond.api.data.model.JsonModel;
import com.zenrelia.consumentenbond.api.data.model.Resolution;
import com.zenrelia.consumentenbond.cache.FavoritesTable;
import com.zenrelia.consumentenbond.cache.RecentsTable;
import com.zenrelia.consumentenbond.io.LoadCallback;
import com.zenrelia.consumentenbond.io.RequestLoader;
import com.zenrelia.consumentenbond.product.ProductCompareAdapter;
import com.zenrelia.consumentenbond.product.ProductDetailsAdapter;
import com.zenrelia.consumentenbond.product.SingleProductDetailsAdapter;
import com.zenrelia.consumentenbond.widgets.BuyAccessView;
import com.zenrelia.consumentenbond.widgets.DetailPanelLayout;
import com.zenrelia.consumentenbond.widgets.DetailPanelListener;
import com.zenrelia.consumentenbond.widgets.GroupedListVerticalPaddingView;
import com.zenrelia.consumentenbond.widgets.StorePriceListener;
import com.zenrelia.consumentenbond.widgets.ToolBar;
import com.zenrelia.lib.AppHelper;
import com.zenrelia.lib.dialog.DialogListener;
import com.zenrelia.lib.dialog.Dialogs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The activity that displays details about a product.
 */
public class ProductDetailsActivity extends BaseActivity implements MenuItem.OnMenuItemClickListener,
		View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, LoadCallback,
		RefreshListener, DetailPanelListener, StorePriceListener, DialogListener {

	/** The default panel mode. */
	public static final Resolution defaultPanelMode = Resolution.SMALL;

	/** Set before the activity is restarted; taken over by isRestarted in onCreate. */
  protected static boolean restartPending;

  ProductViewMode viewMode;

  protected boolean isRestarted;

	/** The possible share options. */
	static final int[] shareOptionLabels = { R.string.productdetails_share_twitter, R.string.productdetails_share_facebook,
			R.string.productdetails_share_hyves, R.string.productdetails_share_email };

	/** Used for identifying log lines. */
	static String logTag = ProductDetailsActivity.class.getName();

	/** The data store for favorites. Lets us check if a product is in the favorite store or not. */
	protected FavoritesTable favoritesStore;
	protected ProductCompareAdapter comparisonAdapter;
	protected SingleProductDetailsAdapter detailsAdapter;
	private LinearLayout comparisonHeader;
	private LinearLayout headerContainer;
	private LinearLayout footerContainer;
	private RadioGroup detailsTabs;
	private RadioGroup comparisonTabs;
	private ToolBar toolBar;
	private BuyAccessView buyAccessView;
	private ArrayList<DetailPanelLayout> panels;
	
	/** The currently selected tab. */
	private int checkedTabId;
	
	/** The list that shows the details of the product(s). */
	private ListView listView;

	/** The rotate tip dialog. */
	private Dialog tipDialog;
	
	protected String productId;
	protected Product product;
	protected ProductPricesResponse productPrices;
	protected ProductDetailsResponse productDetails;

	/** Whether a load error has already been shown. */
	protected boolean errorShown = false;

	/** Used to pick up rotation events. */
	private OrientationEventListener orientationListener;

	/**
	 * Launches the product details activity at the specified index in the list of products. The list of products is
	 * stored in memory so the activity can jump between products in the same list.
	 * 
	 * @param context
	 *          The context that will spawn this activity.
	 * @param products
	 *          The list of products.
	 * @param productIndex
	 *          The index of the product in the list.
	 */
	public static void launchAtIndex(Context context, List<Product> products, int productIndex) {
		// The whole list is kept globally so the activity can step to neighbouring products.
		// productIndex must lie within products, or get throws IndexOutOfBoundsException.
		AppGlobals.setProducts(products);

		Product product = products.get(productIndex);
		Intent intent = BaseActivity.createProductDetailsIntent(context, product.id);
		Uri uri = intent.getData();
		Uri.Builder builder = uri.buildUpon();
		// Add the index of the product in the list.
		builder.appendQueryParameter("index", String.valueOf(productIndex));
		uri = builder.build();

		Log.i(logTag,"URI:"+uri);
		intent.setData(uri);
		context.startActivity(intent);
	}

	/**
	 * Builds the share text.
	 * 
	 * @return The share text.
	 */
	public String buildShareText() {
		StringBuilder shareText = new StringBuilder();
		shareText.append(getText(R.string.share_header));
		shareText.append(new ProductEmailBuilder(this).buildEmail(product, true));
		shareText.append(getText(R.string.favorites_email_footer));
		return shareText.toString();
	}

	/**
	 * Shares the loaded product. The "share with" parameter is one of the constants (e.g. "R.string.productdetails_share_email").
	 * 
	 * @param shareStringId
	 *          The string identifier of the share option to use.
	 */
	public void shareWith(int shareStringId) {
		// Only sharing by e-mail is supported.
		if (shareStringId == R.string.productdetails_share_email) {
			ShareIntentBuilder shareBuilder = new ShareIntentBuilder(this);
			shareBuilder.setEmailType();
			shareBuilder.setHtmlBody(buildShareText());
			shareBuilder.setSubject(String.format(getString(R.string.productdetails_share_subject), product.getName()));
			startActivity(Intent.createChooser(shareBuilder.getIntent(), getText(R.string.productdetails_share)));
		}
	}

	public void setProductId(String mProductId) {
		this.productId = mProductId;
	}

	public void setProductDetails(ProductDetailsResponse productDetails) {
		this.productDetails = productDetails;
	}

	/**
	 * Also updates the main panel, which must already exist.
	 */
	public void setProduct(Product product) {
		getActivePanel().setProduct(product);
		this.product = product;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Enabled again in onResume, so rotation is only watched while the activity is in the
		// foreground.
		orientationListener.disable();

		errorShown = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		orientationListener.enable();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		ListenerRegistry.getInstance().removeListener(this);
		if (tipDialog != null)
			tipDialog.dismiss();
	}

	protected void movePanel(DetailPanelLayout panel, int numberToMove) {
		final List<Product> products = AppGlobals.getProducts();
		// Moves a panel by numberToMove places, skipping the index held by the other panel so both
		// panels never show the same product. Example: main at 3, secondary at 4, main moved by +1
		// gives 4, which is taken, so it becomes 5. Out-of-range results are rejected and logged
		// in showProductAt.
		Integer newIndex = 0;

		if (panel.getIsMain()) {
			newIndex = getActivePanel().getIndexInList() + numberToMove;
			for (DetailPanelLayout iterPanel : panels) {
				if (newIndex.equals(iterPanel.getIndexInList()) && !iterPanel.getIsMain()) {
					if (numberToMove < 0) {
						newIndex--;
					} else if (numberToMove > 0) {
						newIndex++;
					}
				}
			}
		} else {
			newIndex = panel.getIndexInList() + numberToMove;
			if (newIndex.equals(getActivePanel().getIndexInList())) {
				if (numberToMove < 0) {
					newIndex--;
				} else if (numberToMove > 0) {
					newIndex++;
				}
			}
		}
		if (newIndex != null && products != null) {
			showProductAt(panel, newIndex);
			refresh();
		}
	}

	/**
	 * Loads the details for a product in a specific panel
	 */
	protected void showProductAt(DetailPanelLayout panel, int productIndex) {
		final List<Product> products = AppGlobals.getProducts();
		if (productIndex >= 0 && productIndex < products.size()) {
			if (panel.getIsMain()) {
				Product product = products.get(productIndex);
				setProductId(product.id);
				// For the main panel, product, details and prices are cleared so the following
				// refresh reloads everything. A secondary panel only records its index, and
				// refresh picks up the product from there.
				setProduct(null);
				getActivePanel().setIndexInList(productIndex);
				setProductDetails(null);
				this.productPrices = null;

				RecentsTable recentsStore = new RecentsTable();
				recentsStore.touch(productId);
			} else {
				panel.setIndexInList(productIndex);
			}
		} else {
			Log.e(logTag, "Invalid move: " + productIndex + ", but list is size " + products.size());
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read back in onCreate.
		outState.putString("ProductDetailsActivityProductId", productId);
		outState.putInt("ProductDetailsActivityIndexInList", getActivePanel().getIndexInList());
		outState.putInt("ProductDetailsCurrentCheckId", checkedTabId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    // The static flag is moved into the instance and cleared, so only the first onCreate after it
    // is set sees a restart.
    if(restartPending){
      isRestarted = true;
      restartPending = false;
    }
    else{
      isRestarted = false;
    }
    
		this.orientationListener = new ProductDetailsOrientationListener(this, this, this);

		panels = new ArrayList<DetailPanelLayout>();
		
		int listIndex = 0;
		final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int orientation = 0;

		SharedPreferences settings = getPreferences(MODE_PRIVATE);

		if (settings.getBoolean("FirstTimeInProductDetails", true)) {
			// Show the dialog
			showRotateTip();
			// commit() stores the flag synchronously, so the tip is shown only once for this
			// activity's preferences.
			settings.edit().putBoolean("FirstTimeInProductDetails", false).commit();
		}

		Intent intent = getIntent();
		Uri productUri = intent.getData();

		if (productUri == null) {
			// No data passed to the product details. Use a fixed product id
			// for the purpose of debugging.
			productUri = Product.CONTENT_URI.buildUpon().appendPath("601582_DIGCAM").build();
			intent.setData(productUri);
		}

		String indexParameter = productUri.getQueryParameter("index");

		// Saved state wins over the intent, so the last shown product and tab survive a recreate,
		// such as after a rotation.
		if (savedInstanceState != null) {
			productId = savedInstanceState.getString("ProductDetailsActivityProductId");
			listIndex = savedInstanceState.getInt("ProductDetailsActivityIndexInList");
			checkedTabId = savedInstanceState.getInt("ProductDetailsCurrentCheckId");
		} else if (indexParameter != null) {
			// A product id and its index in the product list are passed.
			productId = productUri.getLastPathSegment();
			// A non-numeric "index" parameter makes Integer.parseInt throw NumberFormatException.
			listIndex = Integer.parseInt(indexParameter);
			Log.i(logTag, "List index: " + listIndex);
		} else {
			productId = productUri.getLastPathSegment();
		}

		// With no product list in memory, a one-item list is built from the cached product. The
		// index is reset to 0 because a saved or passed index would refer to the old list.
		if (AppGlobals.getProducts() == null) {
			Product product = ProductLoader.fetchProduct(this, productId);
			if (product != null) {
				// Use a product list with only this product.
				AppGlobals.setProducts(Collections.singletonList(product));
				listIndex = 0;
			} else {
				// No cached product to show; log it and close.
				AppHelper.getLogger().logMessage("Got no cached product in details activity; " + productId);
				finish();
				return;
			}
		}

		Log.i(logTag, "Got product id: " + productId);

		if (windowManager != null) {
			orientation = windowManager.getDefaultDisplay().getOrientation();

			// With a single product there is nothing to compare, so the details layout is used in
			// any orientation.
			boolean allowSwitchView = AppGlobals.getProducts().size() > 1;

			if (orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_180 || !allowSwitchView) {
				this.setContentView(R.layout.productdetails);
				this.viewMode = ProductViewMode.DETAILS;
			} else if (orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270) {
				this.setContentView(R.layout.productcomparison);
				this.viewMode = ProductViewMode.COMPARISON;
			}
		}

		this.favoritesStore = new FavoritesTable();

		this.toolBar = (ToolBar) findViewById(R.id.toolbar);
		// Main panel
		DetailPanelLayout detailPanelPrimary = (DetailPanelLayout) findViewById(R.id.detail_panel);
		detailPanelPrimary.setIsMain(true);
		detailPanelPrimary.setDetailPanelLayoutListener(this);
		detailPanelPrimary.setIndexInList(listIndex);
		this.panels.add(detailPanelPrimary);

		this.listView = (ListView) findViewById(android.R.id.list);
		this.listView.setItemsCanFocus(true);

		// Buy access view, moved into the list header or footer when needed.
		this.buyAccessView = (BuyAccessView) findViewById(R.id.buyaccess);
		
		// Header and footer containers are added before setAdapter, because ListView on older
		// platform versions only accepts them before an adapter is set. Their contents can still
		// change later.
		this.headerContainer = new LinearLayout(this);
		this.headerContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		this.headerContainer.setOrientation(LinearLayout.VERTICAL);
		this.listView.addHeaderView(headerContainer);

		this.footerContainer = new LinearLayout(this);
		this.footerContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		this.footerContainer.setOrientation(LinearLayout.VERTICAL);
		this.listView.addFooterView(footerContainer);

		// -1 marks the height as not yet measured; see onWindowFocusChanged.
		this.availableHeight = -1;

		this.listView.setOnItemClickListener(this);
		
		// Add padding below the last row.
		this.footerContainer.addView(new GroupedListVerticalPaddingView(this));
		
		// This is the part where the layout views are switched depending on view mode.
		if (this.viewMode == ProductViewMode.DETAILS) {

			// Get Detail panel and detail items (radio group).
			detailsTabs = (RadioGroup) findViewById(R.id.productdetails_tabs);
	
			// First remove all created views of the layout, because we will use them in code.
			((LinearLayout) detailPanelPrimary.getParent()).removeView(detailPanelPrimary);
			((LinearLayout) this.detailsTabs.getParent()).removeView(this.detailsTabs);
			((LinearLayout) this.buyAccessView.getParent()).removeView(this.buyAccessView);
	
			// Add it to the listview as a header.
			this.headerContainer.addView(detailPanelPrimary);
			// The panel and tabs become list header content so they scroll with the list. The buy
			// access view stays detached until updateBuyAccessView inserts it.
			this.headerContainer.addView(this.detailsTabs);
	
			// Register needed eventlisteners for the layout.
			this.detailsTabs.setOnCheckedChangeListener(this);
			this.toolBar.findMenuItem(R.id.productdetails_favorite).setOnMenuItemClickListener(this);
			this.toolBar.findMenuItem(R.id.productdetails_share).setOnMenuItemClickListener(this);
	
			// Create the initial adapter for the listview.
			this.detailsAdapter = new SingleProductDetailsAdapter(this, listView, null);
			this.listView.setAdapter(detailsAdapter);
		}
		else if (this.viewMode == ProductViewMode.COMPARISON) {
		
			// Secondary panel
			DetailPanelLayout detailPanelSecondary = (DetailPanelLayout) findViewById(R.id.detail_panel2);
			detailPanelSecondary.setIsMain(false);
			detailPanelSecondary.setDetailPanelLayoutListener(this);
			this.panels.add(detailPanelSecondary);
			
			// The comparison header and tabs.
			this.comparisonHeader = (LinearLayout) findViewById(R.id.comparison_header);
			this.comparisonTabs = (RadioGroup) findViewById(R.id.comparisondetails_tabs);
			
			// Remove the comparison header from the layout.
			((LinearLayout) comparisonHeader.getParent()).removeView(comparisonHeader);
			((LinearLayout) comparisonTabs.getParent()).removeView(comparisonTabs);
			((LinearLayout) this.buyAccessView.getParent()).removeView(this.buyAccessView);
		
			// Put the comparison header on top of the listview as a header.
			this.headerContainer.addView(comparisonHeader);
			this.headerContainer.addView(comparisonTabs);
			
			// Register needed eventlisteners for the layout.
			this.comparisonTabs.setOnCheckedChangeListener(this);
			
			this.toolBar.findMenuItem(R.id.productcompare_switch).setOnMenuItemClickListener(this);
			
			this.comparisonAdapter = new ProductCompareAdapter(this, this.listView);
			this.comparisonAdapter.setPriceClickListener(this);
			this.listView.setAdapter(comparisonAdapter);
		}
		

		// refresh can call finish() when the product is not cached, so the remaining setup is
		// skipped in that case.
		refresh();
		if (!isFinishing()) {

			if (savedInstanceState != null) {
				// 0 means no tab was saved. syncTabSelection maps the saved id, since it may
				// belong to the other layout.
				if (checkedTabId != 0) {
					syncTabSelection(checkedTabId);
				}
			} else {
				// Select the scores tab by default.
				if (this.viewMode == ProductViewMode.DETAILS) {
					// Checking a tab triggers onCheckedChanged, which sets the adapter mode and
					// places the buy access view.
					detailsTabs.check(R.id.productdetails_tab_scores);
				}
				else {
					comparisonTabs.check(R.id.comparisondetails_tab_scores);
				}
			}

			ProductGroup topGroup = ProductLoader.fetchRootGroup(this, product.groupID);
			if (topGroup == null) {
				AppHelper.getLogger().logMessage("Got no top group for product: " + productId);
			} else {
				buyAccessView.setGroupTitle(topGroup.name);
				buyAccessView.setProductId(topGroup.id);
			}

			// Registered only when not finishing. onDestroy removes it again.
			ListenerRegistry.getInstance().addListener(this);
		}
	}

	/**
	 * The list height available below the panel, or -1 if it has not been measured yet.
	 */
	private int availableHeight;

	@Override
	public void onPanelOpened(DetailPanelLayout panel) {
		// Opening a panel steps to the previous product, closing it to the next.
		movePanel(panel, -1);
	}

	@Override
	public void onPanelClosed(DetailPanelLayout panel) {
		movePanel(panel, 1);
	}

	@Override
	public void onProductSelected(DetailPanelLayout panel, Product product) {
		if (product != null) {
			Intent productImageIntent = new Intent(this, ProductImageActivity.class);
			Uri uri = Uri.withAppendedPath(ProductGroup.CONTENT_URI, product.id);
			productImageIntent.setData(uri);
			startActivity(productImageIntent);
			OmnitureTracker.trackImageViewed(getApplication(), product);
		}
	}

	@Override
	public void onPanelCollapsed(DetailPanelLayout panel) {
		// Only the details layout has these tabs. A collapsed panel switches to the prices tab.
		if (viewMode == ProductViewMode.DETAILS) {
			RadioGroup tabs = (RadioGroup) findViewById(R.id.productdetails_tabs);
			tabs.check(R.id.productdetails_tab_prices);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return MenuHandler.createMenu(this, menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return MenuHandler.prepareMenu(this, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return MenuHandler.handleMenuItem(this, item);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		boolean consumed = true;

		if (item.getItemId() == R.id.productdetails_favorite) {
			int question;
			if (favoritesStore.contains(product.id)) {
				question = R.string.productdetails_favorite_ask_remove;
			} else {
				question = R.string.productdetails_favorite_ask;
			}
			// Dialog id 1 is what onPositiveClick checks for the favorite toggle.
			Dialogs.showChoiceDialog(this, 1, 0, question, R.string.yes, R.string.no, this);
		} else if (item.getItemId() == R.id.productdetails_share) {
			shareWith(R.string.productdetails_share_email);
		} else if (item.getItemId() == R.id.productcompare_switch) {
			if (viewMode == ProductViewMode.COMPARISON) {
				DetailPanelLayout leftPanel = panels.get(0);
				DetailPanelLayout rightPanel = panels.get(1);
				// Both indexes are read before either panel moves, so the two products swap
				// places.
				Integer leftIndex = leftPanel.getIndexInList();
				Integer rightIndex = rightPanel.getIndexInList();
				if (leftIndex != null && rightIndex != null) {
					showProductAt(leftPanel, rightIndex);
					showProductAt(rightPanel, leftIndex);
					refresh();
				}
			}			
		} else {
			consumed = false;
		}

		return consumed;
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle) {
		Dialog dialog;
		final CharSequence[] items;
		switch (id) {
		// Id 2 is the share dialog built from shareOptionLabels.
		case 2: {
			// The share dialog.
			items = new CharSequence[shareOptionLabels.length];
			for (int i = 0; i < items.length; i++) {
				items[i] = getText(shareOptionLabels[i]);
			}

			int title = R.string.productdetails_share;
			int icon = R.drawable.toolbar_share;
			DialogInterface.OnClickListener listener = new ProductDetailsChoiceListener(this);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(title);
			builder.setIcon(icon);
			builder.setItems(items, listener);
			dialog = builder.create();
		}
			break;
		default:
			dialog = super.onCreateDialog(id, bundle);
		}
		return dialog;
	}

	@Override
	public void onNegativeClick(int which) {
	}

	@Override
	public void onPositiveClick(int which) {
		if (which == 1) {
			// Toggles the favorite state and notifies every registered listener, this activity
			// included.
			boolean wasFavorite = favoritesStore.contains(productId);
			if (wasFavorite) {
				favoritesStore.remove(productId);
			} else {
				favoritesStore.add(productId);
			}
			ListenerRegistry.getInstance().notifyListeners();

			// Track favorite added event, only when the product was added
			if (!wasFavorite)
				OmnitureTracker.trackFavoriteAdded(getApplication(), ProductLoader.fetchProduct(this, productId));
		}
	}

	@Override
	public void onLoaded(RequestLoader loader) {
		JsonModel result = loader.getResultData();
		// Details replies are matched to a panel by product id because two requests can be in
		// flight in comparison mode and finish in any order. A reply for a product no longer in
		// any panel is dropped.
		if (loader.getRequest() instanceof ProductDetailsRequest) {
			String productIdFromRequest = ((ProductDetailsRequest) loader.getRequest()).getProductId();
			ProductDetailsResponse productDetails = (ProductDetailsResponse) result;
			// A null result becomes an empty response, so the panel and adapter still receive
			// details and leave their loading state.
			if (productDetails == null) {
				productDetails = new ProductDetailsResponse();
			}
			DetailPanelLayout panel = null;
			for (DetailPanelLayout iterPanel : panels) {
				Product product = iterPanel.getProduct();
				if (product != null) {
					Log.i(logTag, "The iterPanel product Id is " + product.id + ", maar productId is: " + productIdFromRequest);
					if (product.id.equals(productIdFromRequest)) {
						panel = iterPanel;
						break;
					}
				}
			}
			
			if (panel == null) {
				return;
			}
			
			// Put product details in panel for comparison view
			if (panel.getIsMain()) {
				setProduct(ProductLoader.fetchProduct(this, productIdFromRequest));
				setProductDetails(productDetails);
			}
			panel.setProduct(ProductLoader.fetchProduct(this, productIdFromRequest));
			panel.setProductDetails(productDetails);

			if (viewMode == ProductViewMode.DETAILS) {
				detailsAdapter.setDetails(productDetails);
			}else if (viewMode == ProductViewMode.COMPARISON) {
				if (panel.getIsMain()) {
					comparisonAdapter.setLeftDetails(productDetails);
				} else {
					comparisonAdapter.setRightDetails(productDetails);
				}
			}

			// Prices are requested only after details arrive. In comparison mode that waits until
			// both sides have details.
			if (viewMode == ProductViewMode.DETAILS) {
				// Load the prices now that the details are in.
				loadPrices(false);
			}
			else if (viewMode == ProductViewMode.COMPARISON && comparisonAdapter.getLeftDetails() != null && comparisonAdapter.getRightDetails() != null) {
				// As soon as the details for both products
				// are shown, load prices for both products.
				loadPrices(false);
			}
		} else if (loader.getRequest() instanceof ProductPriceRequest) {
			String productIdFromRequest = ((ProductPriceRequest) loader.getRequest()).getProductId();
			ProductPricesResponse productPrices = (ProductPricesResponse) result;

			if (productIdFromRequest != null) {
				applyPrices(productPrices, productIdFromRequest);
			}
		}
	}
	
	@Override
  public void onFailed(IOException exception, RequestLoader loader) {
		// Show the error only once.
		if (!errorShown) {
			super.onFailed(exception, loader);
			errorShown = true;
		}

		if (viewMode == ProductViewMode.DETAILS) {
			// Show 'no info available' as message.
			detailsAdapter.setDescription(R.string.productdetails_failed, false);
			detailsAdapter.notifyDataSetChanged();
		} else if (viewMode == ProductViewMode.COMPARISON) {
			comparisonAdapter.setDescription(R.string.productdetails_failed, false);
			comparisonAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Refreshes the panels and the list with the shown product(s) and requests their details.
	 */
	@Override
	public void refresh() {
		
		// Cleared here and set again by onLoaded when the main panel's details arrive.
		productDetails = null;
		DetailPanelLayout panel1 = null;
		DetailPanelLayout panel2 = null;
		
		for (DetailPanelLayout iterPanel : panels) {
			if (iterPanel.getIsMain()) {
				panel1 = iterPanel;
			} else {
				panel2 = iterPanel;
			}
		}

		// Panel 1
		Product product = ProductLoader.fetchProduct(this, productId);
		// With no cached product there is nothing to display, so the activity closes.
		if (product == null) {
			// No cached product; close the activity.
			finish();
		} else {
			List<Product> products = AppGlobals.getProducts();
			
			Product secondProduct = null;
						
			if (viewMode == ProductViewMode.COMPARISON && panel2 != null) {
				// Panel 2
				secondProduct = panel2.getProduct();
				if (secondProduct == null) {
					// Product is not put into the panel yet. Calc index of the product.
					
					int newProductIndex;
					
					// Start at the product after the one in the first panel.
					newProductIndex = panel1.getIndexInList() + 1;
					
					// Step back while the index is past the last product or on the first panel's
					// product, and not 0. With the first panel on the last product this gives the
					// one before it.
					while ((newProductIndex > products.size() - 1 || newProductIndex == panel1.getIndexInList())
							&& newProductIndex != 0) {
						newProductIndex--;
					}
						
					// If no other product is left, don't show a product.
					if (newProductIndex > products.size() - 1 || newProductIndex == panel1.getIndexInList()) {
						Log.e(logTag, "Invalid index: " + newProductIndex + ", list is size " + products.size());
						panel2.showNoProductInfo();
					}
					// Otherwise set the correct product.
					else {
						secondProduct = ProductLoader.fetchProduct(this, products.get(newProductIndex).id);
					}
					
					panel2.setIndexInList(newProductIndex);
					
				} else {
					secondProduct = ProductLoader.fetchProduct(this, products.get(panel2.getIndexInList()).id);
				}
				
			}
			
			panel1.setHasAccess(AccessChecker.hasAccess(product.groupID));
			
			setProduct(product);
			setProductId(product.id);

			if (viewMode == ProductViewMode.COMPARISON && secondProduct != null) {
				panel2.setHasAccess(AccessChecker.hasAccess(secondProduct.groupID));
				panel2.setProduct(secondProduct);
			}
			
			String productTitle = product.brand + " " + product.type;
			toolBar.setTitle(productTitle);

			if (viewMode == ProductViewMode.DETAILS) {
				int favouriteIcon = this.favoritesStore.contains(product.id) ? R.drawable.toolbar_favorite_highlighted
						: R.drawable.toolbar_favorite;
				this.toolBar.findMenuItem(R.id.productdetails_favorite).setIcon(favouriteIcon);

				// Reset the adapter with the new object.
				detailsAdapter.setLoadingState(null, true);
				detailsAdapter.setProduct(product);
				detailsAdapter.setDetails(null);
				detailsAdapter.setPrices(null);

				// Prices are loaded immediately only when the prices tab is already showing;
				// otherwise they follow the details reply.
				if (detailsTabs.getCheckedRadioButtonId() == R.id.productdetails_tab_prices) {
					loadPrices(true);
				}
			} else if (viewMode == ProductViewMode.COMPARISON) {
				comparisonAdapter.setLoadingState(null, true);
				if (product != null) {
					comparisonAdapter.setProducts(product, secondProduct);
				}
				
				if (comparisonTabs.getCheckedRadioButtonId() == R.id.comparisondetails_tab_prices) {
					loadPrices(true);
				}
			}

			// Start requests
			ProductDetailsRequest request = new ProductDetailsRequest(product.id);
			new RequestLoader(request, this, this).load();

			if (viewMode == ProductViewMode.COMPARISON && secondProduct != null) {
				ProductDetailsRequest secondRequest = new ProductDetailsRequest(secondProduct.id);
				new RequestLoader(secondRequest, this, this).load();
			}
			
			updateBuyAccessView();
			updateNavigationArrows();
		}
	}

	/**
	 * Checks the tab of the current view mode that matches the given tab id of either view mode.
	 * 
	 * @param checkedId
	 *          The id of the tab to check.
	 */
	private void syncTabSelection(int checkedId) {
		// Tab ids differ between the two layouts. This maps an id from either layout to the
		// matching tab of the current one, and conclusion corresponds to pros-and-cons. Unknown
		// ids are checked unchanged.
		if (viewMode == ProductViewMode.DETAILS) {
			switch (checkedId) {
				case R.id.comparisondetails_tab_scores:
					checkedId = R.id.productdetails_tab_scores;
					break;
				case R.id.comparisondetails_tab_prosandcons:
					checkedId = R.id.productdetails_tab_conclusion;
					break;
				case R.id.comparisondetails_tab_specs:
					checkedId = R.id.productdetails_tab_specs;
					break;
				case R.id.comparisondetails_tab_prices:
					checkedId = R.id.productdetails_tab_prices;
					break;
				default:
					break;
			}
			detailsTabs.check(checkedId);
		} else if (viewMode == ProductViewMode.COMPARISON) {
			switch (checkedId) {
				case R.id.productdetails_tab_scores:
					checkedId = R.id.comparisondetails_tab_scores;
					break;
				case R.id.productdetails_tab_conclusion:
					checkedId = R.id.comparisondetails_tab_prosandcons;
					break;
				case R.id.productdetails_tab_specs:
					checkedId = R.id.comparisondetails_tab_specs;
					break;
				case R.id.productdetails_tab_prices:
					checkedId = R.id.comparisondetails_tab_prices;
					break;
				default:
					break;
			}
			comparisonTabs.check(checkedId);
		}
	}

	/**
	 * Method called when user chooses a tab from the group.
	 * 
	 * @param group
	 *          The radiogroup which was changed. Can be one of: productdetails_tabs, comparisondetails_tabs.
	 * @param checkedId
	 *          The id of the tab which is selected
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		this.checkedTabId = checkedId;
		int omnitureTabId = -1;
		
		// Both adapters use the same mode numbers: 1 scores, 2 conclusion, 3 specs, 4 prices. 0
		// means no tab matched.
		int detailsViewMode = 0;
		int comparisonViewMode = 0;

		if (group.getId() == R.id.productdetails_tabs) {
			// Details view.
			switch (checkedId) {
			case R.id.productdetails_tab_scores:
				omnitureTabId = 0;
				detailsViewMode = 1;
				break;
	
			case R.id.productdetails_tab_conclusion:
				omnitureTabId = 1;
				detailsViewMode = 2;
				break;
	
			case R.id.productdetails_tab_specs:
				omnitureTabId = 2;
				detailsViewMode = 3;
				break;
	
			case R.id.productdetails_tab_prices:
				omnitureTabId = 3;
				// Prices are fetched lazily the first time the prices tab is chosen.
				if (productPrices == null) {
					loadPrices(true);
				}
				detailsViewMode = 4;
				break;
			}
			// Tracking and the buy access update run only when the mode actually changes, so
			// rechecking the same tab does nothing.
			if (detailsAdapter.getViewMode() != detailsViewMode) {
				detailsAdapter.setViewMode(detailsViewMode);
				updateBuyAccessView();
	
				if (product != null) {
					OmnitureTracker.trackProductView(getApplication(), product, omnitureTabId);
				}
			}
		}
		else if (group.getId() == R.id.comparisondetails_tabs) {
			// Comparison view
			switch (checkedId) {
				case R.id.comparisondetails_tab_scores:
					omnitureTabId = 0;
					comparisonViewMode = 1;
					break;
					
				case R.id.comparisondetails_tab_prosandcons:
					omnitureTabId = 1;
					comparisonViewMode = 2;
					break;
					
				case R.id.comparisondetails_tab_specs:
					omnitureTabId = 2;
					comparisonViewMode = 3;
					break;
					
				case R.id.comparisondetails_tab_prices:
					omnitureTabId = 3;
					comparisonViewMode = 4;
					break;
			}
			if (comparisonAdapter.getMode() != comparisonViewMode) {
				comparisonAdapter.setMode(comparisonViewMode);
				updateBuyAccessView();
	
				if (product != null) {
					OmnitureTracker.trackProductView(getApplication(), product, omnitureTabId);
				}
			}
		}
	}

	/**
	 * Called by item in the prices panel.
	 */
	@Override
	public void onStorePriceSelected(StorePrice storePrice, Product selectedProduct) {
		if (storePrice != null && selectedProduct != null) {
			openStore(storePrice, selectedProduct);
		}		
	}

	/**
	 * Handles clicks on the rows of the details or comparison list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header views take the first list positions, so the position is shifted to an adapter
		// index. Positions at or past getCount() are footer rows and are ignored.
		position -= listView.getHeaderViewsCount();
		
		if (viewMode == ProductViewMode.COMPARISON) {
			if (position < comparisonAdapter.getCount()) {
				Object data = comparisonAdapter.getItemData(position);
				if (data instanceof Specifications) {
					Specifications specGroup = (Specifications) data;
					comparisonAdapter.toggleExpanded(specGroup.name);
				}
				else if (data instanceof CompareObject) {
					CompareObject testItem = (CompareObject) data;
					if (testItem.getParent() instanceof TestResult) {
						TestResult resultFromView = (TestResult) testItem.getParent();
						comparisonAdapter.toggleExpanded(resultFromView.groupName);
					}
					// Store prices need no handling here.
					else if (testItem.getParent() instanceof StorePrice) {
						
					}			
				}
			}
		}
		else if (viewMode == ProductViewMode.DETAILS) {
			if (position < detailsAdapter.getCount()) {
				Object data = detailsAdapter.getItemData(position);
				if (data instanceof TestResult) {
					Intent productScoresIntent = new Intent(this, ProductScoresActivity.class);
					productScoresIntent.setData(Uri.withAppendedPath(ProductGroup.CONTENT_URI, productId).buildUpon().appendPath(((TestResult) data).groupName).build());
					startActivity(productScoresIntent);
					OmnitureTracker.trackProductDetail(getApplication(), product, 0, ((TestResult) data).groupName);
				} else if (data instanceof String) {
					// Header row; let the adapter handle it.
					detailsAdapter.onItemClick(position);
				} else if (data instanceof Specifications) {
					Intent productSpecsIntent = new Intent(this, ProductSpecsActivity.class);
					productSpecsIntent.setData(Uri.withAppendedPath(ProductGroup.CONTENT_URI, productId).buildUpon().appendPath(((Specifications) data).name).build());
					startActivity(productSpecsIntent);
					OmnitureTracker.trackProductDetail(getApplication(), product, 2, ((Specifications) data).name);
				} else if (data instanceof StorePrice) {
					DetailPanelLayout activePanel = getActivePanel();
					openStore((StorePrice) data, activePanel.getProduct());
				} else if (data instanceof Product) {
					Product product = (Product) data;
					List<Product> list = AppGlobals.getProducts();
					int index = -1;
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).equals(product)) {
							index = i;
						}
					}
					// Only a product found in the shared list can be shown; otherwise the click
					// does nothing.
					if (index >= 0) {
						showProductAt(getActivePanel(), index);
						refresh();
					}
				}
			}
		}
	}

	/**
	 * Measures the space available below the panel and passes it to the adapter.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Remove the padding, and get the height of the large panels.
		DetailPanelLayout activePanel = getActivePanel();
		// 14 dp converted to pixels. At density 2.0 this is 28 px, taken off along with the panel
		// height.
		final int padding = (int) (14 * getResources().getDisplayMetrics().density);
		availableHeight = listView.getHeight() - activePanel.getHeight() - padding;

		if (viewMode == ProductViewMode.DETAILS) {
			// The buy access view's height is subtracted only while it is attached to the header
			// or footer.
			detailsAdapter.setPlaceholderHeight(availableHeight- (buyAccessView.getParent() != null ? buyAccessView.getHeight() : 0));
		} else if (viewMode == ProductViewMode.COMPARISON) {
			comparisonAdapter.setPlaceholderHeight(availableHeight- (buyAccessView.getParent() != null ? buyAccessView.getHeight() : 0));
		}
	}

	/**
	 * Opens a shop. This can be either by showing the details page of a shop or by showing the shop
	 * website in an external browser.
	 * 
	 * @param storePriceItem
	 *          The price entry of the shop.
	 * @param selectedProduct
	 *          The product the price belongs to.
	 */
	private void openStore(StorePrice storePriceItem, Product selectedProduct) {
		// A shop details page takes precedence over the shop URL. An entry with neither does
		// nothing.
		if (storePriceItem.hasDetails()) {
			// Show a shop details page.
			ShopDetailsActivity.launch(this, selectedProduct, storePriceItem.storeIndex);
		} else if (storePriceItem.hasURL()) {
			// Launch the shop url in an external browser.
			String uriString = storePriceItem.productURL;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
			try {
				startActivity(intent);

				String title = "Shop website: " + storePriceItem.name;
				OmnitureTracker.trackLink(getApplication(), uriString, title);
			} catch (ActivityNotFoundException e) {
				showError(getText(R.string.app_name), getText(R.string.product_details_invalid_url));
				return;
			}
		}
	}

	/**
	 * Returns the panel marked as main, or null if there is none. onCreate always adds one first.
	 */
	private DetailPanelLayout getActivePanel() {
		DetailPanelLayout activePanel = null;
		for (DetailPanelLayout iterPanel : panels) {
			if (iterPanel.getIsMain()) {		
				activePanel = iterPanel;
				break;
			}
		}
		return activePanel;
	}

	/**
	 * Loads the prices for all shops.
	 */
	private void loadPrices(boolean doSynchronous) {
		
		ArrayList<ProductPriceRequest> priceRequests = new ArrayList<ProductPriceRequest>();
		
		for (DetailPanelLayout panel : this.panels) {
			if (viewMode == ProductViewMode.DETAILS && !panel.getIsMain()) {
				//in details mode we only need the price for one product
				continue;
			}
			
			// If any panel that matters lacks a product, no price request is made at all, not even
			// for the other panel.
			if (panel.getProduct() == null) {
				return;
			}
			
			String productId = panel.getProduct().id;
			
			if (productId != null) {
				priceRequests.add(new ProductPriceRequest(productId));
			}
		}

		for (ProductPriceRequest priceRequest : priceRequests) {
			Log.i("Test2", "Doing a request for product : "+priceRequest.getProductId());
			LoadCallback callback = this;
			// doSynchronous picks the callback: true delivers to this activity's onLoaded, false
			// goes through a ProductDetailsLoadListener.
			if (!doSynchronous) {
				callback = new ProductDetailsLoadListener(this);
			}
			new RequestLoader(priceRequest, this, callback).load();
		}
	}

	private void updateBuyAccessView() {
		// product must be set before this is called; refresh sets it through setProduct.
		final boolean hasAccess = AccessChecker.hasAccess(product.groupID);
		
		boolean insertBuyAccessView = false;
		int checkedRadioButtonId = 0;

		ProductDetailsAdapter activeAdapter = null;
		if (viewMode == ProductViewMode.DETAILS) {
			checkedRadioButtonId = detailsTabs.getCheckedRadioButtonId();
			activeAdapter = detailsAdapter;

			// Details mode shows the buy access view on the scores and conclusion tabs; comparison
			// mode shows it only on pros-and-cons. Users with access never see it.
			insertBuyAccessView = !hasAccess && (checkedRadioButtonId == R.id.productdetails_tab_scores || checkedRadioButtonId == R.id.productdetails_tab_conclusion);
		}
		else if (viewMode == ProductViewMode.COMPARISON) {
			checkedRadioButtonId = comparisonTabs.getCheckedRadioButtonId();
			activeAdapter = comparisonAdapter;

			insertBuyAccessView = !hasAccess && (checkedRadioButtonId == R.id.comparisondetails_tab_prosandcons);
		}
		

		if (insertBuyAccessView) {
			// Index 2 in the header places the view after the panel (or comparison header) and the
			// tabs, which were added at 0 and 1 in onCreate. Index 0 in the footer places it above
			// the padding view.
			int insertIndex = 0;
			LinearLayout buyOptionContainer;
			if (checkedRadioButtonId == R.id.productdetails_tab_conclusion || checkedRadioButtonId == R.id.comparisondetails_tab_prosandcons) {
				insertIndex = 0;
				buyOptionContainer = footerContainer;
			} else {
				insertIndex = 2;
				buyOptionContainer = headerContainer;
			}
			
			if (buyAccessView.getParent() != buyOptionContainer) {
				if (buyAccessView.getParent() != null) {
					((LinearLayout) buyAccessView.getParent()).removeView(buyAccessView);
				}

				buyOptionContainer.addView(buyAccessView, insertIndex);
			}
			
			// Show correct information on buy access button.
			if (checkedRadioButtonId == R.id.productdetails_tab_conclusion
					|| checkedRadioButtonId == R.id.comparisondetails_tab_prosandcons) {
				buyAccessView.setBaseStringRes(R.string.view_all_pros_cons);

				if (viewMode == ProductViewMode.DETAILS) {
					buyAccessView.setSubText(R.string.productdetails_conclusion_note);
				}
				else {
					buyAccessView.setSubText(null);					
				}
			}
			else {
				buyAccessView.setBaseStringRes(R.string.view_testresults_of);
				buyAccessView.setSubText(R.string.productdetails_scores_note);
			}

			// availableHeight is -1 until onWindowFocusChanged has measured the list, so the
			// placeholder is only resized after that.
			if (availableHeight >= 0) {

				buyAccessView.requestLayout();
				activeAdapter.setPlaceholderHeight(availableHeight- (buyAccessView.getHeight()));
			}
		} else if (!insertBuyAccessView && buyAccessView.getParent() != null) {
			// Don't show the buy access view on other tabs or for people who already have access.
			((LinearLayout) buyAccessView.getParent()).removeView(buyAccessView);
		
			if (availableHeight >= 0) {
				activeAdapter.setPlaceholderHeight(availableHeight);
			}
		}
	}
	
	private void updateNavigationArrows() {
		final List<Product> products = AppGlobals.getProducts();		
		
		// The indexes occupied by all panels are collected first, so an arrow is hidden when its
		// neighbour is already shown by the other panel. Example: panels at 0 and 1 in a list of
		// 5, so the panel at 1 gets no left arrow.
		ArrayList<Integer> inListPanelsIndexes = new ArrayList<Integer>();
		for (DetailPanelLayout iterPanel : panels) {
			inListPanelsIndexes.add(iterPanel.getIndexInList());
		}	
			
		for (DetailPanelLayout iterPanel : panels) {	
			
			Integer currentIndex = iterPanel.getIndexInList();
			Boolean canGoLeft = false;
			Boolean canGoRight = false;
			
			Boolean validStartConditions = products != null && currentIndex != null;
			
			//1. Another panel is on the first product in the list
			if (inListPanelsIndexes.contains(0) && iterPanel.getIndexInList() != 0) {
				canGoLeft = currentIndex != 1;
				canGoRight = currentIndex != products.size()-1;
			}
			
			//2. Another panel is on the last product in the list
			else if (inListPanelsIndexes.contains(products.size()-1) && iterPanel.getIndexInList() != products.size()-1) {
				canGoRight = currentIndex != products.size()-2;
				canGoLeft = currentIndex != 0;
			}
				
			else {	
				canGoLeft = currentIndex != 0;
				canGoRight = currentIndex != products.size()-1;
			}
			
			iterPanel.setPrevVisible(validStartConditions && canGoLeft);
			iterPanel.setNextVisible(validStartConditions && canGoRight);
		}
	}

	private void applyPrices(ProductPricesResponse productPrices, String productIdPart) {
		// A null reply becomes an empty response, so the prices view still leaves its loading
		// state.
		if (productPrices == null) {
			productPrices = new ProductPricesResponse();
		}

		// Only prices for the main panel's product are kept in productPrices, which
		// onCheckedChanged uses to skip reloading.
		if (getActivePanel().getProduct().id.equals(productIdPart)) {
			this.productPrices = productPrices;
		}
		
		if (viewMode == ProductViewMode.DETAILS) {
			if (detailsAdapter.getProduct().id.equals(productIdPart)) {
				detailsAdapter.setPrices(productPrices);
			}
		}
		else if (viewMode == ProductViewMode.COMPARISON) {
			String leftProductId = this.comparisonAdapter.getLeftProduct().id;
			String rightProductId = this.comparisonAdapter.getRightProduct().id;
			if (leftProductId.equals(productIdPart)) {
				this.comparisonAdapter.setLeftPrices(productPrices);
			}
			else if (rightProductId.equals(productIdPart)) {
				this.comparisonAdapter.setRightPrices(productPrices);
			}
	  
			// The comparison list is rebuilt only once both sides have prices.
			if (this.comparisonAdapter.getLeftPrices() != null && this.comparisonAdapter.getRightPrices() != null) {
				this.comparisonAdapter.rebuild();
			}
		}
	}

	/**
	 * Dismisses the rotate tip dialog.
	 */
	@Override
	public void onClick(View v) {
		// Set as the click listener of the tip dialog's root view in showRotateTip.
		tipDialog.dismiss();
	}
	
	/**
	 * Show the dialog explaining how the rotation works.
	 */
	private void showRotateTip() {
		this.tipDialog = new Dialog(this);
		this.tipDialog.setContentView(R.layout.productdetails_tip_rotate_dialog);
		this.tipDialog.setCanceledOnTouchOutside(true);
		View v = this.tipDialog.findViewById(R.id.productdetails_tip_rotate_dialog);
		v.setOnClickListener(this);
		this.tipDialog.show();
	}
}
