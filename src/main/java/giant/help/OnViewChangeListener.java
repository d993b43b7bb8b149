/*
 * A callback interface whose single method receives an int view value.
 */
package giant.help;

public interface OnViewChangeListener {
	public void OnViewChange(int view);
}
