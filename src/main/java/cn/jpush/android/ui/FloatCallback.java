/*
 * Callback that a floating window invokes when the user taps it.
 */
package cn.jpush.android.ui;

public interface FloatCallback
{
	public abstract void onFloatClick();
}
