package com.zenrelia.consumentenbond;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenrelia.consumentenbond.activity.LoadingActivity;
import com.zenrelia.consumentenbond.api.data.ProductGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the app in Robolectric the way a phone does: the launcher intent from the manifest, each
 * activity the app starts followed, the main looper idled while background loads finish.
 */
public final class AppRunner {

	private AppRunner() {
	}

	/** Starts the app from the launcher and follows it through Loading to the home screen. */
	public static Activity launch() {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = start(intent);
		while (activity.isFinishing() || activity instanceof LoadingActivity) {
			activity = next(activity);
		}
		return activity;
	}

	/** Creates, starts and resumes the activity an intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			T activity = Robolectric.buildActivity(type, intent).setup().get();
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for the activity to start another one, and starts that one. */
	public static <T extends Activity> T next(Activity from) {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return start(started[0]);
	}

	/** Idles the main looper until the condition holds; fails after 60 seconds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** The items of a list's adapter that are of a type, in order. */
	public static <T> List<T> items(AdapterView<?> list, Class<T> type) {
		List<T> items = new ArrayList<T>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (type.isInstance(item)) {
				items.add(type.cast(item));
			}
		}
		return items;
	}

	/** The names of the product groups the home screen lists now. */
	public static List<String> groupNames(Activity home) {
		List<String> names = new ArrayList<String>();
		for (ProductGroup group : items(home.findViewById(android.R.id.list), ProductGroup.class)) {
			names.add(group.name);
		}
		return names;
	}

	/** Waits for the home screen to list product groups and returns their names. */
	public static List<String> groupsShown(Activity home) {
		waitFor(() -> !groupNames(home).isEmpty());
		return groupNames(home);
	}

	/** The texts of the shown text views under a view, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
