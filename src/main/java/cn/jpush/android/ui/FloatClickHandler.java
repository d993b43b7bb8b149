/*
 * Tap callback bound to one FloatWindow: it passes that window's context and message to
 * PushMessage.handleClick, then tells FloatWindowManager the float was clicked.
 */
package cn.jpush.android.ui;

import cn.jpush.android.data.PushMessage;
import cn.jpush.android.util.FloatWindowManager;
import cn.jpush.android.util.Logger;

final class FloatClickHandler
	implements FloatCallback
{
	final FloatWindow owner;
	
	FloatClickHandler(FloatWindow win)
	{
		owner = win;
	}

	@Override
	public void onFloatClick()
	{
		Logger.debug();
		PushMessage.handleClick(owner.context, owner.message); 
		FloatWindowManager.onFloatClicked(owner.context);	 
	}
}
