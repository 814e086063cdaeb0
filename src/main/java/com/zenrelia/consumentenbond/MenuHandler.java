/*
 * Shared options-menu logic for activities: inflates the main menu, adjusts it before display and
 * turns item selections into navigation. Each method takes the calling activity and works through
 * it, and the login state read from TokenManager decides both the login item's title and what
 * selecting it does.
 */
package com.zenrelia.consumentenbond;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.zenrelia.consumentenbond.activity.AboutActivity;
import com.zenrelia.consumentenbond.activity.ConsumentenbondActivity;
import com.zenrelia.consumentenbond.activity.FavoritesActivity;
import com.zenrelia.consumentenbond.activity.LoginActivity;
import com.zenrelia.consumentenbond.activity.LogoutDialogHelper;
import com.zenrelia.consumentenbond.activity.RecentActivity;

public class MenuHandler
{
	private static String TAG = MenuHandler.class.getName();
	
    public static boolean createMenu(Activity activity, Menu menu)
    {
        MenuInflater inflater = activity.getMenuInflater();
        inflater.inflate(R.menu.main, menu);
        return true;
    }
    
    public static boolean prepareMenu(Activity activity, Menu menu)
    {
        // The title is read from the current login state on each call, and the search item is
        // hidden on every call.
        MenuItem loginItem = menu.findItem(R.id.login);
        TokenManager tm = TokenManager.getInstance(activity);
        if (tm.isLoggedIn())
        {
            loginItem.setTitle(R.string.tab_logout);
        }
        else
        {
            loginItem.setTitle(R.string.tab_login);
        }
        
    	menu
    		.findItem(R.id.search)
    		.setVisible(false);
    
        return true;
    }

    public static boolean handleMenuItem(Activity activity, MenuItem item)
    {
    	boolean handled = false;
        Intent intent = null;
    
        // Navigation items only pick an intent here and are launched below; search, login and
        // unknown ids act directly and leave intent null.
        switch (item.getItemId()) {
            case R.id.products:
            	intent = new Intent(activity, ConsumentenbondActivity.class);
                handled = true;
            	break;
            case R.id.favorites:
                intent = new Intent(activity, FavoritesActivity.class);
                handled = true;
                break;
            case R.id.recent:
                intent = new Intent(activity, RecentActivity.class);
                handled = true;
                break;              
            case R.id.search:
            	activity.onSearchRequested();
                handled = true;
                break;
            case R.id.about:
                intent = new Intent(activity, AboutActivity.class);
                handled = true;
                break;
            case R.id.login:
                TokenManager tm = TokenManager.getInstance(activity);
                if (tm.isLoggedIn())
                {
                	// When logged in the item offers logout through a dialog; otherwise
                	// LoginActivity is started for a result with request code 0.
                	new LogoutDialogHelper().show(activity);
                }
                else
                {
                	activity.startActivityForResult(new Intent(activity, LoginActivity.class), 0);
                }
                handled = true;
                break;
            default:
                // Unknown ids are logged, shown as a short toast below and reported as not
                // handled.
                Log.e(TAG, "Unknown option selected: " + item.getItemId());
                handled = false;
                break;
        }
    
        if (intent != null)
        {
            // CLEAR_TOP brings an existing instance of the target activity in the task forward and
            // finishes the activities above it, instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
        
        if (!handled)
        {
        	Toast.makeText(activity, "Not implemented", Toast.LENGTH_SHORT).show();
        }
        
        return handled;
    }
}
