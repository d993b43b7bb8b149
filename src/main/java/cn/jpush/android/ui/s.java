package cn.jpush.android.ui;

final class s extends Thread
{
	final m a;

	private s(m paramOwner)
	{
		super();
		this.a = paramOwner;
	}

	s(m paramOwner, byte paramByte)
	{
		this(paramOwner);
	}

	@Override
	public final void run()
	{
		// Polls every 100 ms for as long as the owner keeps the flag set
		while (this.a.H)
		{
			try
			{
				Thread.sleep(100L);
			}
			catch (Exception localException)
			{
				localException.printStackTrace();
			}
			if (!this.a.I)
			{
				// D and E are filled together only while both are zero, so a nonzero pair is never
				// recomputed here.
				if ((this.a.D == 0) && (this.a.E == 0))
				{
					this.a.g_2 = true;
					this.a.D = m.access$4400(this.a, true);
					this.a.E = m.access$4400(this.a, false);
				}
				this.a.F.sendEmptyMessage(24);
			}
		}
	}
}
