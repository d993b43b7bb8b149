package cn.jpush.android.ui;

final class TimerThread extends Thread
{
	final FloatWindow window;

	private TimerThread(FloatWindow owner, byte unused)
	{
		super();
		this.window = owner;
	}

	TimerThread(FloatWindow owner)
	{
		this(owner, (byte) 0);
	}

	@Override
	public final void run()
	{
		// Polls every 100 ms for as long as the owner keeps the flag set
		while (this.window.moving)
		{
			try
			{
				Thread.sleep(100L);
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
			}
			if (!this.window.paused)
			{
				// moveStepX and moveStepY are filled together only while both are zero, so a nonzero pair is never
				// recomputed here.
				if ((this.window.moveStepX == 0) && (this.window.moveStepY == 0))
				{
					this.window.movieReady = true;
					this.window.moveStepX = this.window.randomStep(true);
					this.window.moveStepY = this.window.randomStep(false);
				}
				this.window.handler.sendEmptyMessage(24);
			}
		}
	}
}
