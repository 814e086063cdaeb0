/*
 * Shows the subscriptions on offer for one product group and takes an in-app purchase through to a
 * stored token. onCreate reads the group id from the intent URI, registers the billing listener,
 * configuration and validator, and requests the subscription list. onLoaded fills the list with
 * this group's Android subscriptions, builds three lookup maps from all groups, and then checks
 * billing support. A list tap starts a purchase; verified purchase data reaches
 * onPurchaseDataReceived, onPurchaseStateChanged sends it as a TokenRequest, and the token
 * response is mapped back to groups, stored, and closes the activity when it covers this group.
 */
package com.zenrelia.consumentenbond.activity.purchase;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrelia.consumentenbond.BitmapCache;
import com.zenrelia.consumentenbond.ImageListener;
import com.zenrelia.consumentenbond.ListenerRegistry;
import com.zenrelia.consumentenbond.OmnitureTracker;
import com.zenrelia.consumentenbond.R;
import com.zenrelia.consumentenbond.TokenManager;
import com.zenrelia.consumentenbond.activity.BaseActivity;
import com.zenrelia.consumentenbond.activity.LoginActivity;
import com.zenrelia.consumentenbond.api.ProductLoader;
import com.zenrelia.consumentenbond.api.core.SubscriptionsRequest;
import com.zenrelia.consumentenbond.api.core.TokenRequest;
import com.zenrelia.consumentenbond.api.data.ProductGroup;
import com.zenrelia.consumentenbond.api.data.Subscription;
import com.zenrelia.consumentenbond.api.data.SubscriptionGroup;
import com.zenrelia.consumentenbond.api.data.SubscriptionsResponse;
import com.zenrelia.consumentenbond.api.data.Token;
import com.zenrelia.consumentenbond.api.data.TokenReceipt;
import com.zenrelia.consumentenbond.api.data.TokensResponse;
import com.zenrelia.consumentenbond.api.data.model.CacheKey;
import com.zenrelia.consumentenbond.api.data.model.Resolution;
import com.zenrelia.consumentenbond.io.HttpStatusException;
import com.zenrelia.consumentenbond.io.LoadCallback;
import com.zenrelia.consumentenbond.io.RequestLoader;
import com.zenrelia.consumentenbond.product.SubscriptionAdapter;
import com.zenrelia.consumentenbond.widgets.GroupedListVerticalPaddingView;
import com.zenrelia.consumentenbond.widgets.ToolBar;
import com.zenrelia.lib.dialog.Dialogs;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.robotmedia.billing.a.d;
import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.b_2;
import net.robotmedia.billing.c_2;
import net.robotmedia.billing.ResponseCode;

public class PurchaseActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ImageListener, LoadCallback, c_2
{
	private static final String TAG = PurchaseActivity.class.getName();

	protected net.robotmedia.billing.helper.b billingHelper;
	PurchaseValidator validator;

	ProductGroup productGroup;

	SubscriptionsResponse subscriptions;
	// For token response mapping
	Map<String,String> receiptToGroupId;
	/**
	 * Keys are subscription ids as strings, which token responses carry as productID; values are
	 * store product ids, so each stored token can be matched to its store item.
	 */
	Map<String,String> receiptToStoreProductId;
	/**
	 * Keyed by store product id and filled in onLoaded; onPurchaseStateChanged uses it to tell
	 * items this screen knows from any others.
	 */
	Map<String,String> storeProductToGroupId;

	/**
	 * Set by onItemClick and passed to tracking once the token response arrives.
	 */
	Subscription selectedSubscription;

	/*
	 * UI stuff
	 */
	BitmapCache imageLoader;
	TextView statusView;
	ProgressBar progressBar;
	SubscriptionAdapter adapter;
	View loadingView;
	ListView listView;

    @Override
	public byte[] a() { return "123".getBytes(); }

    @Override
	public String b()
	{
		return "YOUR_BASE64_PUBLIC_KEY";
	}

	/**
	 * Billing support can be reported twice, once synchronously from onLoaded and once through the
	 * listener; this flag makes only the first report act.
	 */
	boolean billingChecked;

	/**
	 * When supported, showStatus(null, false) hides the loading panel and reveals the subscription
	 * list; otherwise a message dialog opens with the finish flag set, and the list stays hidden.
	 */
	public void onBillingChecked( final boolean supported) {
		if (billingChecked) 
			return;
		
		billingChecked = true;
		Log.i(TAG, "OnBillingChecked: " + supported);
		if (!supported)
			Dialogs.showMessage(this, getText(R.string.error), getText(R.string.purchase_not_supported), true);
		else
			showStatus(null, false);			
	}

	@Override
    public void onFailed(IOException exception, RequestLoader loader) {
        // Only a 401 on a token request is reported as error 105; any other failure, including a
        // 401 on the subscriptions request, falls through to the generic network error.
        if (loader.getRequest() instanceof TokenRequest 
        		&& exception instanceof HttpStatusException 
        		&& ((HttpStatusException)exception).getStatusCode() == 401)
        {
        	// Token is incorrect
            showError(105, true);
        }
        else        
        	BaseActivity.showNetworkError(this, true);
    }	

	@Override
    public void onLoaded(RequestLoader loader) {
        if (loader.getRequest() instanceof SubscriptionsRequest) 
        {        	
        	subscriptions = (SubscriptionsResponse)loader.getResultData();
        	
            // The maps are rebuilt from scratch on every subscriptions response, so entries from
            // an earlier load never linger.
            receiptToGroupId = new HashMap<String, String>();
            storeProductToGroupId = new HashMap<String, String>();
            receiptToStoreProductId = new HashMap<String, String>();

            // The response map is keyed by group id; a missing entry for this screen's group ends
            // in error 100.
            SubscriptionGroup thisGroup = subscriptions.subscriptions.get(productGroup.id);
            
            if (thisGroup == null)
            {
                Log.e(TAG, "No subscription group found: " + productGroup.id);
                showError(100, true);
            }
            else
            {
            	adapter.clear();
            	// Every group is walked, not only this one, so tokens for other groups can still
            	// be mapped later; only this group's subscriptions reach the adapter.
            	for (SubscriptionGroup group : subscriptions.subscriptions.values())
            	{
            		for (Subscription subscription : group.subscriptions)
            		{
            			// Null entries and stores other than ANDROID are skipped, and store ids
            			// beginning with android.test are kept out of both the maps and the list.
            			boolean isWantedStore = subscription != null && subscription.store.equals("ANDROID");
            			if (isWantedStore && !subscription.storeProductId.startsWith("android.test"))
            			{
            				String groupId = group.id;
            				String receipt = subscription.id.toString();
            				String store = subscription.storeProductId;
            				Log.d(TAG, "Storing mapping: " + groupId + " / rc: " + receipt + " / store: " + store);
            				receiptToGroupId.put(receipt, groupId);
            				storeProductToGroupId.put(store, groupId);
            				receiptToStoreProductId.put(receipt, store);
            				// Reference comparison works because thisGroup was taken from the same
            				// map being iterated.
            				if (thisGroup == group)
            					adapter.add(subscription);
            			}            				
            		}
            	}
            	
            	// onCreate turned off automatic change notification, so the adds above do not
            	// refresh the list; this single call does.
            	adapter.notifyDataSetChanged();
            	
            	// The group exists but has no eligible subscription, for example only android.test
            	// entries, so error 104 is shown.
            	if (adapter.isEmpty())
            	{
        	        Log.e(TAG, "No subscription found: " + productGroup.id);
        	        showError(104, true);
            	}
            	else
            	{
                	// Any result other than UNKNOWN is handled at once, with true only for
                	// SUPPORTED; UNKNOWN leaves the list hidden until the listener reports through
                	// onBillingChecked.
                	final b_2 supported = BillingController.a((Context) this);
                	if (supported != b_2.UNKNOWN)
                	{
                		Log.i(TAG, "Got sync billingSupported: " + supported);
                		onBillingChecked(supported == b_2.SUPPORTED);                		
                	}
                	else
                		Log.i(TAG, "Waiting for async billingSupported");
            	}
            }        		
        } 
        else if (loader.getRequest() instanceof TokenRequest) 
        {
        	TokensResponse tokens = (TokensResponse)loader.getResultData();
        	Log.i(TAG, "Got " + tokens.tokens.size() + " tokens: " + tokens.getJson().toString());
        	// Stays false when every token belongs to another group, so the activity stays open.
        	boolean needToFinish = false;
        	for (Token token : tokens.tokens)
        	{    
                Log.i(TAG, "... productId: " + token.productID);
                Log.i(TAG, "... expDate: " + token.expDate);
                
        		// Tokens are matched by subscription id; an unknown id shows error 106 and returns
        		// before listeners or tracking run, although earlier tokens in the list are
        		// already stored.
        		String groupId = receiptToGroupId.get(token.productID);
        		if (groupId == null)
        		{
        	        showError(106, true);
        			return;
        		}
        		token.groupID = groupId;
        		Log.i(TAG, "... groupID: " + token.groupID);
        		
                // store the token.    
                TokenManager.getInstance(this).addToken( token );

                // The store product id comes from the map built in onLoaded, under the same
                // subscription id key.
                final String store = receiptToStoreProductId.get(token.productID);
                Log.i(TAG, "Confirming notification for purchase: " + store);
                BillingController.a(this, store);
                
                // The check is per token, but finish() waits until every token in the response has
                // been stored.
                if (token.groupID.equals(productGroup.id))                
                	needToFinish = true;
        	}
        	
        	// notify listeners
        	ListenerRegistry.getInstance().notifyListeners();
        	OmnitureTracker.trackPurchaseConfirmed( getApplication(), productGroup, selectedSubscription );
        	
        	// finish the activity
        	if (needToFinish)       
        		finish();
        }
    }

    /**
     * Reset with each new piece of purchase data, so at most one TokenRequest is sent per data
     * received, however many state changes follow.
     */
    private boolean receiptSent = false;

	private String purchaseData;

	private String purchaseSignature;

	/**
	 * Called by PurchaseValidator only after the signature check passes; the data and signature
	 * are kept for the next onPurchaseStateChanged.
	 */
	public void onPurchaseDataReceived( final String data, final String signature ) {
		receiptSent = false;

		purchaseSignature = signature;
		purchaseData = data;
		Log.i(TAG, "Got purchase state changed object: " + data);
	}

	public void  onPurchaseStateChanged(final String itemId, final d state) {
		Log.i(TAG, "Purchase state changed for item: " + itemId + ", state = " + state);
        // Items missing from the map are passed to BillingController without any request to the
        // server.
        if (storeProductToGroupId.containsKey(itemId) == false) {
        	Log.i(TAG,  "Got purchase state for unknown item, removing");
        	BillingController.a(this, itemId);
        } else {
            if (!receiptSent) {
            	receiptSent = true;
            	
            	TokenReceipt rc = new TokenReceipt();
            	// The request carries the most recently verified data and signature, not anything
            	// tied to itemId.
            	rc.setPurchase(purchaseData);
            	rc.signature = purchaseSignature;

                TokenRequest tr = new TokenRequest(rc);
                new RequestLoader(tr, this, this).load();
            }
        }
	}
	
    public void onPurchaseResponse(final String itemId, final ResponseCode response) {
		Log.i(TAG, "Request purchase response: " + itemId + ", response = " + response);
		// Stays null for RESULT_OK, for a cancel and for any code not listed, so only the error
		// branches show the numbered failure dialog.
		Integer errorCode = null;

    	switch( response ) {
        // A successful response does nothing here; the purchase continues through
        // onPurchaseStateChanged.
        case RESULT_OK:
			// OK statuses are ignored here
        	break;
        case RESULT_USER_CANCELED:        	
            Dialogs.showMessage(this, getText(R.string.purchase_cancelled_title), getText(R.string.purchase_cancelled), true);
            break;

        case RESULT_BILLING_UNAVAILABLE:
        	errorCode = 200;
        	break;

        case RESULT_DEVELOPER_ERROR:
        	errorCode = 201;
        	break;

        case RESULT_ERROR:
        	errorCode = 202;
        	break;

        case RESULT_ITEM_UNAVAILABLE:
        	errorCode = 203;
        	break;

        case RESULT_SERVICE_UNAVAILABLE:
        	errorCode = 204;
        	break;    
        }
        
        if (errorCode != null)
        	showError(errorCode, true);        
    }

	@Override
	protected void onCreate( final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		billingChecked = false;
		
		// Billing objects are set up before the layout and the subscription request, so they are
		// ready before onLoaded checks billing support.
		billingHelper = new PurchaseBillingListener(this, this);
		
		BillingController.a(billingHelper);
		
		// this activity supplies the billing configuration (salt and public key)
		BillingController.a((c_2) this);
		
		// The activity is both the target for results and the configuration source handed to the
		// verifier.
		validator = new PurchaseValidator(this, this);
		BillingController.a(validator);
		
        setContentView(R.layout.purchase);

        productGroup = ProductLoader.fetchRootGroup( this, getIntent().getData().getLastPathSegment() );

		String title = productGroup.name;
        String headerText = String.format( getString(R.string.purchase_header), title );        

        ((ToolBar)findViewById( R.id.toolbar )).setTitle( title );
        ((TextView)findViewById( R.id.purchase_header )).setText( headerText );        
        ((Button)findViewById( R.id.purchase_login )).setOnClickListener( this );

        imageLoader = new BitmapCache( this );
        imageLoader.addListener( this );
        imageLoader.getBitmap( productGroup.getImageId(), Resolution.SMALL );

        loadingView = findViewById(R.id.purchase_loading);
        progressBar = (ProgressBar)findViewById(R.id.progress);
        statusView = (TextView)findViewById(R.id.purchase_status);
        listView = (ListView)findViewById(android.R.id.list);
        
        // The list stays hidden behind the loading panel until billing support is confirmed.
        showStatusResource(R.string.purchase_loading, true);        
        
        View header = getLayoutInflater().inflate(R.layout.grouped_list_section, listView, false);
        // The header is not selectable and shifts list positions by one, which onItemClick handles
        // through getItemAtPosition.
        listView.addHeaderView( header, null, false );

        GroupedListVerticalPaddingView footer = new GroupedListVerticalPaddingView(this);
        listView.addFooterView( footer, null, false );

        adapter = new SubscriptionAdapter(this);
        // Turned off so that the adds in onLoaded trigger a single refresh rather than one per
        // item.
        adapter.setNotifyOnChange(false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        SubscriptionsRequest request = new SubscriptionsRequest();
        new RequestLoader(request, this, this).load();
        
        OmnitureTracker.trackAccessPurchase( getApplication(), productGroup );
	}

	@Override
	protected void onDestroy() {
		// The same helper that onCreate registered is passed back, and the configuration slot is
		// cleared with null.
		super.onDestroy();
		BillingController.b(billingHelper);
		BillingController.a((c_2)null);
	}

	public static void start( final Context context, final String groupId ) {
		Intent intent = new Intent( context, PurchaseActivity.class );
        intent.setData( Uri.parse("content:///purchase/" + groupId) );
        context.startActivity( intent );
	}

	@Override
	public void onItemClick( final AdapterView<?> parent, final View view, final int position, final long id) {
        // getItemAtPosition goes through the header-aware adapter, so the header row is never
        // counted as a subscription.
        selectedSubscription = (Subscription) parent.getItemAtPosition(position);
        Log.i(TAG, "Requesting purchase for: " + productGroup.id + ", store id = " + selectedSubscription.storeProductId);
        BillingController.c(this, selectedSubscription.storeProductId);
        
        // The login option is hidden and a waiting status with a spinner replaces the list until
        // the purchase result arrives.
        findViewById(R.id.purchase_login_panel).setVisibility( View.GONE );
        showStatusResource(R.string.purchase_waiting, true);        
        
        OmnitureTracker.trackPurchaseStep( getApplication(), productGroup, selectedSubscription );
	}

    /*
     * UI helper functions
     */

    protected void showStatusResource( final int msgResource, final boolean showLoading){    	
        CharSequence msg = getText(msgResource);
        showStatus(msg, showLoading);
    }

    /**
     * A null message shows the list and hides the status panel; any other message hides the list
     * and shows the panel, with the spinner only when showLoading is set.
     */
    protected void showStatus(final CharSequence msg, final boolean showLoading)
    {
        if (msg == null)
        {
            statusView.setText("");
            loadingView.setVisibility( View.GONE );
            progressBar.setVisibility( View.GONE );
            listView.setVisibility(View.VISIBLE);
        }
        else
        {
            statusView.setText( msg );
            loadingView.setVisibility( View.VISIBLE );
            progressBar.setVisibility( showLoading ? View.VISIBLE : View.GONE );
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * The numeric code is formatted into the failure text; this activity uses 100 and 104 to 106,
     * the validator uses 107, and purchase responses use 200 to 204.
     */
    protected void showError(final int code, final boolean finishOnClick) {
    	// show popup
        Dialogs.showMessage(this, getText(R.string.error), String.format(getString(R.string.purchase_failed), code), finishOnClick);
    }

	@Override
	public void onImageLoaded(CacheKey key, Bitmap bitmap) {
        // Only non-null bitmaps replace the icon; a failed load leaves the layout's default image.
        if (bitmap != null)
    		((ImageView)findViewById(R.id.purchase_icon)).setImageBitmap(bitmap);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			// The login button opens LoginActivity and closes this screen, so the purchase flow
			// starts again afterwards.
			case R.id.purchase_login:
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();
				break;
		}
	}
	
}
