/*
 * Receives the confirm-button press from a DialogHelper dialog through PositiveClickListener.
 */
package giant.view;

public  interface PositiveCallback {

	public void onPositive();
}
