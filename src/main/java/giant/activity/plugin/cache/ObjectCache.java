/*
 * A process-wide key/value cache in which each value lives for a duration the caller gives. put
 * stores a CacheEntry that expires at now plus the duration. get returns the value only while its
 * entry is valid and removes the entry once it has expired. Both first call refreshExpired, which
 * sweeps out expired entries at most once per minute.
 */
package giant.activity.plugin.cache;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

public class ObjectCache {
	private static final String LOG_TAG = ObjectCache.class.getSimpleName();

	/**
	 * Shared by every caller, and all writes lock on the map itself.
	 */
	private final static HashMap entries = new HashMap(0);

	private static long lastRefresh = System.currentTimeMillis();

	private static boolean refreshing = false;

	public static Object get(String key) {
		refreshExpired();

		Object value = null;

		if (!entries.containsKey(key)) {
			return value;
		}

		CacheEntry entry = (CacheEntry) entries.get(key);

		if (null == entry || !entry.isValid()) {
			synchronized (entries) {
				entries.remove(key);
				entries.notifyAll();
			}

			value = null;
		} else {
			value = entry.getValue();
		}

		return value;
	}

	private static void refreshExpired() {
		// While the refreshing flag is set, a further call returns at once instead of starting a
		// second sweep.
		if (refreshing) {
			return;
		}

		refreshing = true;

		long now = System.currentTimeMillis();

		// A sweep runs only once 60 000 ms have passed since the last one. For example, a call 59
		// s after the last sweep returns without scanning.
		if ((now - lastRefresh) < 1000 * 60) {
			refreshing = false;
			return;
		}

		Log.i(LOG_TAG, LOG_TAG + " begin refresh all caches");

		lastRefresh = System.currentTimeMillis();

		synchronized (entries) {
			try {
				Set<Entry<String, CacheEntry>> cacheEntries = entries.entrySet();
				Iterator<Entry<String, CacheEntry>> iterator = cacheEntries.iterator();
				
				for (;iterator.hasNext();) {
					Entry<String, CacheEntry> entry = iterator.next();
					
					String key = entry.getKey();
					CacheEntry cacheEntry = entry.getValue();
					
					if (null == cacheEntry || !cacheEntry.isValid()) {
						// Removing through the iterator avoids the ConcurrentModificationException
						// that entries.remove would raise during iteration.
						iterator.remove();
						Log.i(LOG_TAG, LOG_TAG + " cache [" + key + "] timeout ");
					}					
				}
			} catch (Exception e) {
				Log.e(LOG_TAG, LOG_TAG + " refresh all caches exception: ", e);
			}
			entries.notifyAll();
		}

		Log.i(LOG_TAG, LOG_TAG + " refresh all caches complete");

		refreshing = false;
	}

	public static void put(String key, Object value, long durationMilliseconds) {
		refreshExpired();

		// A zero or negative duration makes an entry that is already invalid, so the next get
		// returns null and removes it.
		CacheEntry entry = new CacheEntry(key, value, System.currentTimeMillis() + durationMilliseconds);

		synchronized (entries) {
			entries.put(key, entry);
			entries.notifyAll();
		}
	}
}
