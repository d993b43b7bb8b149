/*
 * Frame loop for auto-movement: while the owner is active it calls autoMove and reposts itself
 * after frameDelayMillis.
 */
package cn.jpush.android.ui;

final class FloatUpdateTask
	implements Runnable
{
	final FloatWindow owner;
	
	FloatUpdateTask(FloatWindow win)
	{
		owner = win;
	}

	@Override
	public void run()
	{
		if (owner.active)
		{
			owner.autoMove();
			owner.handler.postDelayed(this, owner.frameDelayMillis);
		}
	}
}
