/*
 * Callback with a single no-argument method for signalling a finished image load.
 */
package giant.view;

public interface ImageLoadCallback {
	public abstract void onComplete();
}
