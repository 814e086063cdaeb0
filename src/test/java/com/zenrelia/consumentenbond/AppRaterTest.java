/*
 * Seeds the rater's shared preferences with a launch count and a first-launch date, then launches
 * the app through AppRunner and inspects the dialogs Robolectric recorded. The seeded values sit
 * just below or just past the limits, so one launch decides whether the dialog shows. The tests
 * check that later lets the next launch ask again, while rate and never stop the dialog for good.
 */
package com.zenrelia.consumentenbond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The rate dialog on the home screen after 7 launches over 3 days, and its three buttons. */
@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	/**
	 * Uses commit, so the values are written before the launch reads them. The first-launch date
	 * is set a whole number of days before now. The stub server is started only after seeding, so
	 * the launch's loads have a server to answer them.
	 */
	private static SharedPreferences prefs(long launches, long daysAgo) {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
		prefs.edit().putLong("launch_count", launches)
				.putLong("date_firstlaunch", System.currentTimeMillis() - daysAgo * DAY).commit();
		stubserver.StubServer.start();
		return prefs;
	}

	@Test
	public void laterAsksAgainAndRateOpensTheStorePageOnce() {
		// Six launches and four days old: the launch below is the seventh and passes both limits,
		// so the dialog shows.
		SharedPreferences prefs = prefs(6, 4);
		AppRunner.launch();
		Dialog first = ShadowDialog.getLatestDialog();
		assertTrue(first.isShowing());
		first.findViewById(R.id.apprater_later).performClick();
		assertFalse(first.isShowing());

		Activity home = AppRunner.launch();
		Dialog second = ShadowDialog.getLatestDialog();
		// A new dialog object shows that later let the next launch ask again.
		assertNotSame(first, second);
		second.findViewById(R.id.apprater_rate).performClick();
		Intent store = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.zenrelia.consumentenbond", store.getDataString());
		assertTrue(prefs.getBoolean("dontshowagain", false));
		// Rating stored dontshowagain, so this launch creates no dialog and the latest one
		// recorded is still the second.
		AppRunner.launch();
		assertSame(second, ShadowDialog.getLatestDialog());
	}

	@Test
	public void neverStopsTheDialog() {
		prefs(6, 4);
		AppRunner.launch();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.apprater_never).performClick();
		assertFalse(dialog.isShowing());
		AppRunner.launch();
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void noDialogBeforeSevenLaunchesAndThreeDays() {
		// The first launch falls short on the count and the second falls short on age even at six
		// launches, so neither shows a dialog. Re-seeding also resets the count the first launch
		// raised.
		prefs(5, 4);
		AppRunner.launch();
		prefs(6, 2);
		AppRunner.launch();
		assertEquals(0, ShadowDialog.getShownDialogs().size());
	}
}
