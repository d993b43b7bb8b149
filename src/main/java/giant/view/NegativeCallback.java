/*
 * Receives the cancel-button press from a DialogHelper dialog through NegativeClickListener.
 */
package giant.view;

public interface NegativeCallback {

	public void onNegative();
}
