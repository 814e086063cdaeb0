/*
 * Holds access state: per-group purchase tokens and an optional login token. A lazily created
 * singleton restores tokens from TokenStore and the login from shared preferences, drops expired
 * tokens and may start a network check of the login. Public changes write through to storage and
 * rebuild the JSON auth header, and most of them notify ListenerRegistry.
 */
package com.zenrelia.consumentenbond;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Log;

import com.zenrelia.consumentenbond.api.ProductLoader;
import com.zenrelia.consumentenbond.api.core.ProductGroupsRequest;
import com.zenrelia.consumentenbond.api.data.ProductGroup;
import com.zenrelia.consumentenbond.api.data.Token;
import com.zenrelia.consumentenbond.cache.TokenStore;
import com.zenrelia.consumentenbond.io.HttpStatusException;
import com.zenrelia.consumentenbond.io.LoadCallback;
import com.zenrelia.consumentenbond.io.RequestLoader;
import com.zenrelia.lib.AppHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

public class TokenManager implements LoadCallback
{
    private static final String TAG = TokenManager.class.getName();
    
	private static TokenManager instance;
	
	/**
	 * Keyed by group id, so there is one token per group; storing a second token for a group
	 * replaces the first.
	 */
	private final HashMap<String, Token> tokens = new HashMap<String, Token>();
	private TokenHolder login;
	private final TokenStore tokenStore;
	private final Context context;

	private TokenManager(Context context)
	{
		this.context = context;
		this.authHeader = null;
		
		boolean dirty = false;
		tokenStore = TokenStore.getInstance(context);
		

		Log.i(TAG, "Loading token data...");
		// storeToken is used rather than addToken, so restored tokens are not written back to the
		// store and listeners are notified once at the end.
		for (Token token : tokenStore.getAll())
		{
            Log.i(TAG, " got token: " + token.productID + " / " + token.groupID + " / exp: " + token.expDate);
			storeToken(token);
			dirty = true;
		}
		
		Log.i(TAG, "Loading login data...");
		SharedPreferences prefs = getPreferences();
		
		String loginToken = prefs.getString("login_token", null);
		if (loginToken != null)
		{
			// -1 marks a missing expiry and is turned back into null; login() removes the key when
			// the expiry is null.
			Long loginExpDate = prefs.getLong("login_expdate", -1);
			if (loginExpDate == -1) loginExpDate = null;
			String loginProductID = prefs.getString("login_productID", null);
			String loginUsername = prefs.getString("login_username", null);
			login = new TokenHolder(loginUsername, new Token(loginToken, loginExpDate, loginProductID, "no_id", null));
			dirty = true;
		}

		// removeExpiredTokens is evaluated before dirty, so the || cannot short-circuit past it
		// when something was already loaded.
		dirty = removeExpiredTokens() || dirty;
		
		updateAuthHeader();
	
		checkLoginValidity();
		
		if (dirty)
		{
			ListenerRegistry.getInstance().notifyListeners();			
		}
	}
	
	public static TokenManager getInstance(Context context)
	{
		if (instance == null)
		{
			// The application context is kept, so the singleton does not hold on to the activity
			// that first asked for it.
			instance = new TokenManager(context.getApplicationContext());
		}
		return instance;
	}
	
	public Token getToken(String groupID)
	{
		return tokens.get(groupID);
	}
	
	public Set<String> getTokenGroupIds()
	{
	    // Returns the HashMap's live key view, which reflects later additions and removals.
	    return tokens.keySet();
	}
	
	/**
	 * A login grants every group. Otherwise the group's root decides: a free root grants access,
	 * and a paid one needs a token stored under the root's id, so subgroup s under paid root r is
	 * open only with a token for r. A null root or a NullPointerException during the lookup is
	 * logged and denies access.
	 */
	public boolean hasAccess(String groupID)
	{
        if (isLoggedIn())
        {
            return true;
        }
        else
        {
            ProductGroup topLevelGroup;
            boolean free;
            try
            {
                topLevelGroup = ProductLoader.fetchRootGroup(this.context, groupID);            	
                if (topLevelGroup == null)
                {
                	AppHelper.getLogger().logMessage("Got null top group for: " + groupID);
                	return false;
                }
                free = topLevelGroup.isFree();
            }
            catch (NullPointerException e)
            {
            	AppHelper.getLogger().logException(e);
            	return false;
            }
        	
            if (free)
        	{
            	return true;
        	}
        	else 
        	{
                Token token = tokens.get(topLevelGroup.id);
                return token != null;
        	}
        }
	}

	public boolean isLoggedIn()
	{
		return login != null;
	}
	
	public void logout()
	{
		// The login is cleared before the header is rebuilt, so the login token drops out of it;
		// commit() writes the preferences synchronously.
		this.login = null;
		SharedPreferences prefs = getPreferences();
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove("login_token");
		editor.remove("login_expdate");
		editor.remove("login_productID");
		editor.remove("login_username");
		editor.commit();

		updateAuthHeader();
		
		ListenerRegistry.getInstance().notifyListeners();
	}
	
	private SharedPreferences getPreferences()
	{
		return AppGlobals.getPreferences(context);
	}

	public void login(String username, Token token)
	{
		// Assigned first because updateAuthHeader reads the login through isLoggedIn and getLogin.
		this.login = new TokenHolder(username, token);
		
		SharedPreferences prefs = getPreferences();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("login_token", login.token.token);
		if (login.token.expDate != null)
		{
			editor.putLong("login_expdate", login.token.expDate);
		}
		else
		{
			editor.remove("login_expdate");
		}
		editor.putString("login_productID", login.token.productID);
		editor.putString("login_username", login.name);
		editor.commit();
		
		updateAuthHeader();
		
		ListenerRegistry.getInstance().notifyListeners();
	}
	
	public TokenHolder getLogin()
	{
		return login;
	}
	
	/**
	 * Unlike storeToken, this also persists the token and notifies listeners.
	 */
	public void addToken(Token token)
	{
		storeToken(token);
		tokenStore.add(token);
		
		ListenerRegistry.getInstance().notifyListeners();
	}
	
	private void storeToken(Token token)
	{
	    this.tokens.put(token.groupID, token);
		updateAuthHeader();
	}
	
	public void clearTokens()
	{
		this.tokens.clear();
		updateAuthHeader();
		
		tokenStore.clear();

		ListenerRegistry.getInstance().notifyListeners();
	}
	
	public boolean hasStoredTokens()
	{
		return tokenStore.hasTokens();
	}

	/**
	 * Notifies no listeners; removeExpiredTokens reports its removals through its return value.
	 */
	public void removeToken(String groupID)
	{
		tokens.remove(groupID);
		updateAuthHeader();
		
		tokenStore.removeByGroup(groupID);
	}
	
	public boolean removeExpiredTokens()
	{
		boolean removed = false;
		
		long now = System.currentTimeMillis() / 1000;
		
		// Iterates over a copy because removeToken changes the map, which would break iteration
		// over tokens.values() itself.
		List<Token> tokensCopy = new ArrayList<Token>(tokens.values());
		
		for (Token token : tokensCopy)
		{
            Log.i(TAG, "Got token for product id " + token.productID);
	        if (token.expDate == null)
	        {
	        	Log.i(TAG, "... expDate is null");
	        	continue;
	        }
	        long age = token.expDate - now;
            Log.i(TAG, "... age is " + age);	        
            // Expiry is in epoch seconds and only a negative remainder removes a token: expDate
            // 1000 at now 1005 gives -5 and is removed, while one expiring this very second stays.
            // Tokens without an expiry never expire here, and the login token is not checked.
            if (age < 0)
            {            
            	Log.i(TAG, "... Removing subscription !");
	            removeToken(token.groupID);
	            removed = true;
            }
		}
		
		return removed;
	}
	
	public void checkLoginValidity()
	{
		// Without a Looper on the calling thread no request is started, for example when the
		// manager is first created on a background thread.
		if (Looper.myLooper() == null)
		{
			Log.i(TAG, "Current thread does not have a looper; not performing network check.");
			return;
		}
		
        if (Looper.myLooper() == null)
        {
        	Log.i(TAG, "Current thread does not have a looper; not performing network check.");
            return;
        }

        // Only a login is checked; the outcome arrives through onLoaded or onFailed on this
        // manager.
        if (isLoggedIn())
        {
            Log.i(TAG, "Checking login validity");
            
            ProductGroupsRequest request = new ProductGroupsRequest();
            RequestLoader loader = new RequestLoader(request, context, this);
            loader.load();
        }
	}

	@Override
	public void onLoaded(RequestLoader loader)
	{
		Log.i(TAG, "Login data valid!");
	}

	@Override
	public void onFailed(IOException error, RequestLoader loader)
	{
		// Only an HTTP 401 ends the login; other failures, such as network errors, leave it in
		// place.
		if (error instanceof HttpStatusException && ((HttpStatusException)error).getStatusCode() == 401)
		{
			Log.w(TAG, "Login data invalid, got 401");
			logout();
		}
	}
	
	protected String authHeader;
	
	public String getAuthHeader()
	{
		return authHeader;
	}

	/**
	 * The header is null with no tokens and no login; otherwise it is a JSON array of each group
	 * token's JSON followed by the login token's, so two group tokens and a login give three
	 * entries.
	 */
	private void updateAuthHeader()
	{
		if (tokens.isEmpty() && ! isLoggedIn())
		{
			authHeader = null;
		}
		else
		{
			JSONArray array = new JSONArray();

			for (Token token : tokens.values())
			{
				array.put(token.getJson());
			}

			if (isLoggedIn())
			{
				array.put(getLogin().getToken().getJson());
			}

			authHeader = array.toString();
			
			Log.i(TAG, "New auth header set");
		}
	}
}
