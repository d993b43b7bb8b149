/*
 * Pairs a cached value with an absolute expiry time in milliseconds. isValid is true only while
 * the clock is strictly before that time.
 */
package giant.activity.plugin.cache;

public class CacheEntry {
	private String key = "";
	private Object value = null;
	/**
	 * The no-argument constructor sets expiry to the creation instant, so such an entry is already
	 * invalid.
	 */
	private long expiresAt = System.currentTimeMillis();

	public CacheEntry() {

	}

	public CacheEntry(String key, Object value, long expiresAt) {
		this.key = key;
		this.value = value;
		this.expiresAt = expiresAt;
	}

	public Object getValue() {
		return value;
	}

	public boolean isValid() {
		long current = System.currentTimeMillis();

		return expiresAt > current;
	}
}
