package cn.jpush.android.ui;

final class TimerThread extends Thread
{
	final FloatWindow a;

	private TimerThread(FloatWindow paramOwner, byte unused)
	{
		super();
		this.a = paramOwner;
	}

	TimerThread(FloatWindow paramOwner)
	{
		this(paramOwner, (byte) 0);
	}

	@Override
	public final void run()
	{
		// Polls every 100 ms for as long as the owner keeps the flag set
		while (this.a.moving)
		{
			try
			{
				Thread.sleep(100L);
			}
			catch (Exception localException)
			{
				localException.printStackTrace();
			}
			if (!this.a.paused)
			{
				// moveStepX and moveStepY are filled together only while both are zero, so a nonzero pair is never
				// recomputed here.
				if ((this.a.moveStepX == 0) && (this.a.moveStepY == 0))
				{
					this.a.movieReady = true;
					this.a.moveStepX = this.a.randomStep(true);
					this.a.moveStepY = this.a.randomStep(false);
				}
				this.a.handler.sendEmptyMessage(24);
			}
		}
	}
}
