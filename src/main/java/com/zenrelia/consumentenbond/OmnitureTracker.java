/*
 * Sends page-view and event hits to an analytics service through one shared AppMeasurement object.
 * A lazily created singleton builds and configures that object once. Each static track method
 * fetches it through getMeasurement, which resets the version label and events, then sets the page
 * name, hierarchy and hit-specific fields before sendHit adds the membership, platform and
 * token-group values and transmits. Membership labels come from TokenManager and group names from
 * ProductLoader. If the measurement cannot be created, every track method does nothing.
 */
package com.zenrelia.consumentenbond;

import android.app.Application;

import com.zenrelia.consumentenbond.api.ProductLoader;
import com.zenrelia.consumentenbond.api.data.Product;
import com.zenrelia.consumentenbond.api.data.ProductGroup;
import com.zenrelia.consumentenbond.api.data.Subscription;
import com.zenrelia.lib.AppHelper;
import com.omniture.AppMeasurement;

import java.util.Locale;
import java.util.Set;

public class OmnitureTracker
{
	private static OmnitureTracker instance = null;
	/**
	 * Set to true in the constructor and not changed anywhere in this class, so the isEnabled
	 * checks in the track methods pass whenever the instance exists.
	 */
	private boolean enabled;
	private AppMeasurement measurement;
	private Application application;
	
	public OmnitureTracker(Application application)
	{
		this.application = application;
		
		enabled = true;
		// A failure here is logged and leaves measurement null instead of propagating out of the
		// constructor.
		try
		{
			measurement = new AppMeasurement(application);
		}
		catch (Exception e)
		{
			AppHelper
				.getLogger()
				.logException(e);
			
			android.util.Log.w("Omniture", "Unable to create a new AppMeasurement", e);
		}

		// Without a measurement there is nothing to configure; getMeasurement() then returns null.
		if (measurement != null)
			configure();
	}
	
	/**
	 * Called once, only with a non-null measurement; sets the account, currency, tracking servers
	 * and offline queueing, and turns debug tracking off.
	 */
	private void configure()
	{
		measurement.account = "REPORT_SUITE_ID,OFFLINE_REPORT_SUITE_ID";
		
		measurement.currencyCode = "EUR";
		measurement.debugTracking = false;
		
		measurement.trackingServer = "wa.analytics.example";
		measurement.trackingServerSecure = "swa.analytics.example";
		
		measurement.trackOffline = true;
		measurement.offlineLimit = 30;
		measurement.offlineThrottleDelay = 3000;
		
		measurement.visitorID = net.robotmedia.billing.c.e.a(application);
	}
	
	/**
	 * Lazily creates the singleton; the Application given on the first call is the one kept, and
	 * later arguments are ignored.
	 */
	public static OmnitureTracker getInstance(Application application)
	{
		if (instance == null)
		{
			instance = new OmnitureTracker(application);
		}
		return instance;
	}
	
	public boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * The same object serves every hit, so its fields persist between hits. Resetting
	 * eVar47/prop37 to the general label and clearing events here stops an earlier hit's event
	 * list or group-specific label from being sent again; callers then overwrite the fields they
	 * need.
	 */
	public AppMeasurement getMeasurement()
	{
		if (measurement != null)
		{
			measurement.eVar47 = measurement.prop37 = getVersionLabel(null);
			measurement.events = null;
			
			return measurement;
		}
		else
			return null;
	}
	
	/**
	 * For example, a logged-in user gives "full-member version".
	 */
	private String getVersionLabel(String groupID)
	{
		return getMemberStatus(groupID) + " version";
	}
	
	/**
	 * Checks run in order: a login gives full-member; with no group, any stored token gives
	 * member; with a group, hasAccess decides, and because hasAccess also allows free root groups,
	 * a free group yields member too; everything else is non-member.
	 */
	private String getMemberStatus(String groupID)
	{
		TokenManager mgr = TokenManager.getInstance(application);
		if (mgr.isLoggedIn())
		{
			return "full-member";
		}
		if (groupID == null && mgr.hasStoredTokens())
		{
			return "member";
		}
		if (groupID != null && mgr.hasAccess(groupID))
		{
			return "member";
		}
		return "non-member";
	}
	
	/**
	 * Joins the TokenManager group ids with commas, each suffixed with (w): ids a and b give
	 * "a(w),b(w)" in set iteration order, and no tokens give an empty string.
	 */
	protected String getTokenGroupSummary()
	{
		Set<String> groupIDs = TokenManager.getInstance(application).getTokenGroupIds();
		StringBuilder sb = new StringBuilder();
		for (String groupID : groupIDs)
		{
			if (sb.length() > 0)
				sb.append(',');
			sb.append(groupID).append("(w)");
		}
		return sb.toString();
	}
	
	/**
	 * Needs a non-null measurement, which each caller checks first; tracking errors are logged and
	 * swallowed, so a failed hit never propagates to the caller.
	 */
	protected void sendHit()
	{
		measurement.eVar17 = measurement.prop18 = getMemberStatus(null);
		measurement.eVar15 = measurement.prop22 = "Beste Koop";
		measurement.eVar43 = measurement.prop41 = "Android";
		measurement.eVar46 = measurement.prop42 = getTokenGroupSummary();
		
		try
		{
			// The elapsed wall-clock time of track() is only logged; nothing else uses it.
			long time = System.currentTimeMillis();
			measurement.track();
			time = System.currentTimeMillis() - time;
			android.util.Log.d("Omniture", "Omniture took: " + time + " msec." );
		}
		catch (Exception e)
		{
			AppHelper
			.getLogger()
			.logException(e);
		
			android.util.Log.w("Omniture", "Omniture tracking failed.", e);
		}
	}
		
	public static void trackHome(Application application, boolean firstTime)
	{
		OmnitureTracker tracker = getInstance(application);
		if (!tracker.isEnabled())
			return;
		
		AppMeasurement measurement = tracker.getMeasurement();
		if (measurement != null)
		{
			measurement.hier1 = "Home";
			measurement.pageName = "Home";
			
			// event12 is added only for a first-time home view; otherwise events stays null from
			// getMeasurement.
			if (firstTime){
				measurement.events = "event12";	
			}
			
			tracker.sendHit();
		}
	}
	
	public static void trackRecent(Application application)
	{
		OmnitureTracker tracker = getInstance(application);
		if (!tracker.isEnabled())
			return;
		
		AppMeasurement measurement = tracker.getMeasurement();
		if (measurement != null)
		{
			measurement.hier1 = "Recent";
			measurement.pageName = "Recent";
			
			tracker.sendHit();
		}
	}	
	
	public static void trackAbout(Application application)
	{
		OmnitureTracker tracker = getInstance(application);
		if (!tracker.isEnabled())
			return;
		
		AppMeasurement measurement = tracker.getMeasurement();
		if (measurement != null)
		{
			measurement.hier1 = "About";
			measurement.pageName = "About";
						
			tracker.sendHit();
		}
	}
	
	public static void trackAboutPage(Application application, String pageTitle)
	{
		OmnitureTracker tracker = getInstance(application);
		if (!tracker.isEnabled())
			return;
		
		AppMeasurement measurement = tracker.getMeasurement();
		if (measurement != null)
		{
			// Page name and hierarchy both become "About:" plus the title, e.g. "About:Help".
			measurement.pageName = measurement.hier1 = "About:" + pageTitle;						
			tracker.sendHit();
		}		
	}
	
	public static void trackFavorites(Application application)
	{
		OmnitureTracker tracker = getInstance(application);
		if (!tracker.isEnabled())
			return;
		
		AppMeasurement measurement = tracker.getMeasurement();
		if (measurement != null)
		{
			measurement.hier1 = "Favorites";
			measurement.pageName = "Favorites";
			
			tracker.sendHit();
		}
	}	
	
	public static void trackFavoriteAdded(Application application, Product product)
	{
		OmnitureTracker tracker = getInstance(application);
		if (!tracker.isEnabled())
			return;
		
		AppMeasurement measurement = tracker.getMeasurement();
		if (measurement != null)
		{
			// Besides the page name, a favourite add sets event6 and labels membership against the
			// product's own group.
			String label = "FavoriteAdded:" + product.getName();
			measurement.pageName = measurement.hier1 = label;
			measurement.events = "event6";								
			measurement.eVar47 = measurement.prop37 = tracker.getVersionLabel(product.groupID);
			
			tracker.sendHit();
		}
	}
	
	public static void trackGroup(Application application, ProductGroup group)
	{
		OmnitureTracker tracker = getInstance(application);
		if (!tracker.isEnabled())
			return;
		
		AppMeasurement measurement = tracker.getMeasurement();
		if (measurement != null)
		{
			measurement.pageName = measurement.hier1 = group.name;
			measurement.eVar47 = measurement.prop37 = tracker.getVersionLabel(group.id);
						
			tracker.sendHit();
		}		
	}	
	
	public static void trackGroupSort(Application application, ProductGroup group, int activeSorting)
	{
		OmnitureTracker tracker = getInstance(application);
		if (!tracker.isEnabled())
			return;
		
		AppMeasurement measurement = tracker.getMeasurement();
		if (measurement != null)
		{
			String sortOption = "";

			// Sort codes 0, 1 and 2 map to Score, Prijs and A-Z; any other code leaves the option
			// empty, so the name ends in a colon.
			switch (activeSorting)
			{
			case 0:
				sortOption = "Score";
				break;
			case 1:
				sortOption = "Prijs";
				break;
			case 2:
				sortOption = "A-Z";
				break;
			}
			
			ProductGroup topGroup = ProductLoader.fetchRootGroup(application, group.id);								
			// Root group, group and sort are joined with colons: root R, group G and code 1 give
			// "R:G:Prijs".
			measurement.pageName = measurement.hier1 = topGroup.name + ":" + group.name + ":" + sortOption;
			measurement.eVar47 = measurement.prop37 = tracker.getVersionLabel(group.id);
															
			tracker.sendHit();
		}		
	}		
	
	public static void trackProductView(Application application, Product product, int tabID)
	{
		// A plain product view is a detail hit with no extra suffix.
		trackProductDetail(application, product, tabID, null);
	}
	
	public static void trackProductDetail(Application application, Product product, int tabID, String extra)
	{
		OmnitureTracker tracker = getInstance(application);
		if (!tracker.isEnabled())
			return;
		
		AppMeasurement measurement = tracker.getMeasurement();
		if (measurement != null)
		{		
			ProductGroup topLevelGroup = null;
			ProductGroup group = null;
			// The root group is fetched only when the product's group has a parent, so a product
			// in a root group gets just one group level in the name.
			if (product.groupID != null)
			{
				group = ProductLoader.fetchProductGroup(application, product.groupID);
				if (group._parentId != null)
				{
					topLevelGroup = ProductLoader.fetchRootGroup(application, product.groupID);
				}
			}
			
			StringBuilder sb = new StringBuilder();
			if (topLevelGroup != null)
			{
				sb
					.append(topLevelGroup.name)
					.append(':');
			}			
			if (group != null)
			{
				sb
					.append(group.name)
					.append(':');
			}	
			sb.append(product.getName())
				.append(':');
			
			// Tabs 0 to 3 append Scores, Review, Specs or Prijzen; any other id leaves the name
			// ending in a colon. Example: root R, group G, product P, tab 2 and extra x give
			// "R:G:P:Specs:x"; a product without a group on tab 0 gives "P:Scores".
			switch (tabID)
			{
			case 0:
				sb.append("Scores");
				break;
			case 1:
				sb.append("Review");
				break;
			case 2:
				sb.append("Specs");
				break;
			case 3:
				sb.append("Prijzen");
				break;				
			}
			if (extra != null)
			{
				sb.append(':');
				sb.append(extra);
			}
			
			measurement.pageName = measurement.hier1 = sb.toString();
			// Without a group the label falls back to the general one that getMeasurement already
			// set.
			measurement.eVar47 = measurement.prop37 = tracker.getVersionLabel(group != null ? group.id : null);
			
			tracker.sendHit();
		}			
	}
	
	public static void trackLogin(Application application)
	{
		OmnitureTracker tracker = getInstance(application);
		if (!tracker.isEnabled())
			return;
		
		AppMeasurement measurement = tracker.getMeasurement();
		if (measurement != null)
		{
			measurement.hier1 = "Inloggen";
			measurement.pageName = "Inloggen";		
			measurement.eVar47 = measurement.prop37 = tracker.getVersionLabel(null);
			
			tracker.sendHit();
		}
	}

	public static void trackImageViewed(Application application, Product product)
	{
		OmnitureTracker tracker = getInstance(application);
		if (!tracker.isEnabled())
			return;
		
		AppMeasurement measurement = tracker.getMeasurement();
		if (measurement != null)
		{
			String label = "ImageViewed:" + product.getName();
			measurement.pageName = measurement.hier1 = label;
			measurement.eVar47 = measurement.prop37 = tracker.getVersionLabel(product.groupID);
			
			tracker.sendHit();
		}
	}	
	
	public static void trackAccessPurchase(Application application, ProductGroup group)
	{
		OmnitureTracker tracker = getInstance(application);
		if (!tracker.isEnabled())
			return;
		
		AppMeasurement measurement = tracker.getMeasurement();
		if (measurement != null)
		{
			measurement.hier1 = "Toegang kopen";
			measurement.pageName = "Toegang kopen";
			measurement.eVar47 = measurement.prop37 = tracker.getVersionLabel(group.id);
			
			tracker.sendHit();
		}
	}
	
	public static void trackPurchaseStep(Application application, ProductGroup group, Subscription subscriptionRate)
	{
		OmnitureTracker tracker = getInstance(application);
		if (!tracker.isEnabled())
			return;
		
		AppMeasurement measurement = tracker.getMeasurement();
		if (measurement != null)
		{
			measurement.hier1 = "Toegang kopen:Purchase:Step1";
			measurement.pageName = "Toegang kopen:Purchase:Step1";
			measurement.events = "event1";	
			measurement.eVar47 = measurement.prop37 = tracker.getVersionLabel(group.id);
			// Semicolon-separated product string: group G with a 30-day subscription gives
			// ";G;;;;evar7=30 day subscription".
			measurement.products = ";" + group.name + ";;;;" + 
									"evar7=" + subscriptionRate.length + " day subscription";
		
			tracker.sendHit();
		}
	}	
	
	public static void trackPurchaseConfirmed(Application application, ProductGroup group, Subscription subscription)
	{
		OmnitureTracker tracker = getInstance(application);
		if (!tracker.isEnabled())
			return;
		
		AppMeasurement measurement = tracker.getMeasurement();
		if (measurement != null)
		{
			measurement.hier1 = "Toegang kopen:Purchase:Confirmation";
			measurement.pageName = "Toegang kopen:Purchase:Confirmation";
			measurement.events = "event2,event4,purchase";	
			measurement.eVar47 = measurement.prop37 = tracker.getVersionLabel(group.id);
			measurement.eVar48 = subscription.length + " day subscription";
			// The confirmation string adds quantity 1 and an event4 value; the price is appended
			// after "event4=", or 0 when it is null.
			measurement.products = ";" + group.name + ";1;0;;" + 
									"evar7=" + subscription.length + " day subscription,;;;;" +
									"event4=";
			if (subscription.price == null)
			{
				measurement.products += "0";
			}
			else
			{
				// Locale.US keeps a dot as the decimal separator on any device locale, and %f
				// prints six decimals, so 4.99 becomes "4.990000".
				measurement.products += String.format(java.util.Locale.US, "%f", subscription.price);
			}

			tracker.sendHit();
		}
	}	
	
	public static void trackLink(Application application, String linkURL, String linkName)
	{
		OmnitureTracker tracker = getInstance(application);
		if (!tracker.isEnabled())
			return;
		
		AppMeasurement measurement = tracker.getMeasurement();
		if (measurement != null)
		{
			// Link hits call trackLink directly instead of sendHit, so the membership, platform
			// and token-group fields keep whatever an earlier hit left on the object; failures are
			// logged and swallowed.
			try
			{
				measurement.trackLink(linkURL, "e", linkName);
			}
			catch (Exception e)
			{
				AppHelper
				.getLogger()
				.logException(e);
			
				android.util.Log.w("Omniture", "Omniture link tracking failed.", e);
			}
		}
	}	

}
