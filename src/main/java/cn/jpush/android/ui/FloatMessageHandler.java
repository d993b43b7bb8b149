/*
 * Drives a FloatWindow's movement on the UI thread through numbered messages: 21 starts the
 * owner's moveThread, 24 nudges the window one pixel toward its pending step and then posts 25 and
 * 23, 23 applies the new position when the window is draggable, and 999 applies it
 * unconditionally. Position and step fields live on the owner and are shared with FloatWindow
 * itself.
 */
package cn.jpush.android.ui;

import android.os.Handler;
import android.os.Message;

import cn.jpush.android.util.FloatWindowManager;

final class FloatMessageHandler
	extends Handler
{
	final FloatWindow owner;
	
	FloatMessageHandler(FloatWindow fw)
	{
		super();
		owner = fw;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 21: 
				// Thread.start may be called only once, so the alive check keeps a repeated 21
				// from starting the thread again while it runs.
				if (!owner.moveThread.isAlive())
				{
					owner.moving = true; 
					owner.moveThread.start();
				} 
				break;
			case 23:	 
				try
				{
					if(owner.draggable)
					owner.windowManager.updateViewLayout(owner, owner.windowParams);
				}
				catch (Exception e)
				{
				}
				break;
			
			case 24:
				
				// Each 24 moves x one pixel toward a zero step and clamps to 0..screenWidth,
				// cancelling the rest at an edge: moveStepX -3 at x 1 gives x 0 and step -2; the
				// next message would reach -1, so x becomes 0 and the step 0.
				if (owner.moveStepX < 0)
				{
					owner.windowParams.x--;
					owner.moveStepX++;
					if (owner.windowParams.x < 0)
					{
						owner.windowParams.x = 0;
						owner.moveStepX = 0;
					}
				}
				else if (owner.moveStepX > 0)
				{
					owner.windowParams.x++;
					owner.moveStepX--;
					if (owner.windowParams.x > owner.screenWidth)
					{
						owner.windowParams.x = owner.screenWidth;
						owner.moveStepX = 0;
					}
				}
				
				if (owner.moveStepY < 0)
				{
					owner.windowParams.y--;
					owner.moveStepY++;
					if (owner.windowParams.y < 0)
					{
						owner.windowParams.y = 0;
						owner.moveStepY = 0;
					}
				}
				else if (owner.moveStepY > 0)
				{
					owner.windowParams.y++;
					owner.moveStepY--;
					if (owner.windowParams.y > owner.screenHeight)
					{
						owner.windowParams.y = owner.screenHeight;
						owner.moveStepY = 0;
					}
				}
				owner.handler.sendMessage(owner.handler.obtainMessage(25, calculateDrection(owner.moveStepX, owner.moveStepY), 0));

				FloatWindowManager.lastX = owner.windowParams.x; 
				FloatWindowManager.lastY = owner.windowParams.y; 
				owner.handler.sendEmptyMessage(23);
				break;
				
				
			case 25:
				break;
				
			case 999:
				owner.windowManager.updateViewLayout(owner, owner.windowParams);
				break;
		  
		}
		return;
	}

  /**
   * Maps the signs of the remaining (x, y) step to a code with y growing downward: 0 none, 1 left,
   * 2 up-left, 3 up, 4 up-right, 5 right, 6 down-right, 7 down, 8 down-left; (-2, 0) gives 1 and
   * (3, 4) gives 6.
   */
  private int calculateDrection(int i, int j)
  {
	  if (i == 0 && i == j)
          return 0;
      if (j == 0 && i != 0)
      {
          if (i > 0)
              return 5;
          else
              return 1;
      }
      if (i == 0 && j != 0)
      {
          if (j > 0)
              return 7;
          else
              return 3;
      }
      if (i < 0 && j < 0)
          return 2;
      if (i > 0 && j < 0)
          return 4;
      if (i > 0 && j > 0)
          return 6;
      return i >= 0 || j <= 0 ? 0 : 8;
  
  }
}
