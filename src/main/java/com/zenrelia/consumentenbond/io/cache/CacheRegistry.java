/*
 * Keeps one shared instance per cache provider class, made on first request through the class's
 * no-argument constructor, so every lookup of a class returns the same object.
 * CompositeCacheProvider gets its providers here, and clearAll empties a fixed set of caches.
 */
package com.zenrelia.consumentenbond.io.cache;

import android.util.Log;

import com.zenrelia.consumentenbond.cache.ProductSearchIndex;
import com.zenrelia.lib.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class CacheRegistry {

	private static final HashMap<Class<? extends CacheProvider>, CacheProvider> providers = new HashMap<Class<? extends CacheProvider>, CacheProvider>();

	static {
		providers.put(NoCache.class, new NoCache());
	}

	public static <T extends CacheProvider> CacheProvider getProvider(
			Class<T> cls) {
		// A failed creation is not stored, so the next call for that class tries again; meanwhile
		// the caller gets the NoCache instance, which misses on every load.
		if (providers.get(cls) == null) {
			try {
				CacheProvider instance = cls.newInstance();
				providers.put(cls, instance);
			} catch (Exception e) {
				AppHelper.getLogger().logException(e);
				Log.e("Caching", "Could not create caching provider "
						+ cls.getName(), e);
				return providers.get(NoCache.class);
			}
		}
		return providers.get(cls);
	}

	public static void clearAll() {
		ArrayList<Class<? extends CacheProvider>> classes = new ArrayList<Class<? extends CacheProvider>>();
		classes.add(MemoryCache.class);
		classes.add(DbCache.class);
		classes.add(ProductSearchIndex.class);
		for (Class<? extends CacheProvider> cls : classes) {
			Log.i("Caching", "Clearing cache: " + cls.getName());
			getProvider(cls).clear();
		}
	}
}
