/*
 * Contract for receiving an integer result code from an asynchronous step.
 */
package giant.help;

	public interface ResultListener {
		void onResult(int resultCode);
	}
