/*
 * Static helpers used across the app: timed sleeping, reading a raw resource into a string,
 * filling "%@" placeholders, lower-casing a first letter, checking connectivity, toggling view
 * visibility, turning HTML into plain text, and formatting second-based timestamps as dates. The
 * methods are independent, except that setViewVisible delegates to setViewHidden. formatDate
 * relies on the one shared formatter, whose time zone the static block sets to Europe/Amsterdam.
 */
package com.zenrelia.consumentenbond;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.util.Log;
import android.view.View;

import com.zenrelia.lib.AppHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;

public class Utils
{
	public static void sleep(int msec)
	{
		if (msec > 0)
		{
			try
			{
				Thread.sleep(msec);
			}
			catch(InterruptedException e)
			{
				Log.e("", "Interrupted while sleeping.", e);
			}
		}
	}

	public static String readRawResource(Context context, int id)
	{
		final InputStream inputStream = context.getResources().openRawResource(id);
		final InputStreamReader inputStreamReader = new InputStreamReader(
			inputStream);
		final BufferedReader bufferedReader = new BufferedReader(
			inputStreamReader);

		String text;
		String line;
		final StringBuilder builder = new StringBuilder();

		try
		{
			// Each line gets a trailing newline, so a non-empty result always ends in one. An
			// IOException while reading returns null instead of partial text.
			while ((line = bufferedReader.readLine()) != null)
			{
				builder.append(line);
				builder.append('\n');
			}

			text = builder.toString();
		}
		catch(IOException e)
		{
			AppHelper.getLogger().logException(e);
			text = null;
		}
		finally
		{
			try
			{
				inputStream.close();
			}
			catch(IOException e)
			{
			}
		}

		return text;
	}

	public static String replacePlaceholders(String formatString, String[] args)
	{
		String result = formatString;

		// Each argument replaces the first remaining "%@", in order, and quoteReplacement keeps
		// "$" and "\" in arguments literal. Example: "%@ of %@" with {"3", "5"} gives "3 of 5".
		// Placeholders beyond the arguments stay as they are.
		for (int i = 0; i < args.length; i++)
		{
			result = result.replaceFirst("%@", Matcher.quoteReplacement(args[i]));
		}

		return result;
	}

	public static String decapitalize(String string)
	{
		switch (string.length())
		{
			case 0:
				break;
			case 1:
				string = string.toLowerCase();
				break;
			default:
				// Only the first character is lowered, so "ABC" becomes "aBC".
				string = Character.toLowerCase(string.charAt(0)) + string.substring(1);
		}
		return string;
	}

	public static boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
		// With no active network getActiveNetworkInfo returns null, which counts as unavailable.
		return (activeNetwork != null) && activeNetwork.isConnected();
	}

	public static void setViewHidden( View v, boolean hidden )
	{
		v.setVisibility(hidden ? View.GONE : View.VISIBLE );
	}

	public static void setViewVisible( View v, boolean visible)
	{
		setViewHidden(v, !visible);
	}

	public static String stripHtml(String data)
	{
		if( data == null )
		{
			data = "";
		}

		return Html.fromHtml(data).toString();
	}

	static private SimpleDateFormat dateFormat = new SimpleDateFormat( "d-M-yyyy" );

	static
	{
		TimeZone tz = TimeZone.getTimeZone( "Europe/Amsterdam" );
		dateFormat.setTimeZone( tz );
	}

	public static String formatDate(long timestamp)
	{
		// The timestamp is in seconds. It is decreased by one millisecond before formatting, so a timestamp at the
		// exact start of a day (in the Europe/Amsterdam time zone) is shown as the previous day.
		return dateFormat.format( new Date((timestamp * 1000) - 1) );
	}
}
