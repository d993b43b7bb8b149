package cn.jpush.android.ui;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.a.aa;
import cn.jpush.android.c.a;
import cn.jpush.android.service.ServiceInterface;

final class u extends Handler
{
	private static final String[] z;
	final PushActivity a_3;

	// XOR-decodes the obfuscated string table
	static
	{
		String[] arrayOfString = { "\u538c\u6dae", "\u64f7\u6518", "\u5ac8\u4f75\u4f94\u607d\u4e8f\u7e97" };
		for (int i = 0; i < arrayOfString.length; i++)
		{
			char[] arrayOfChar = arrayOfString[i].toCharArray();
			for (int j = 0; j < arrayOfChar.length; j++)
			{
				int key;
				switch (j % 5)
				{
				case 0:
					key = 90;
					break;
				case 1:
					key = 38;
					break;
				case 2:
					key = 117;
					break;
				case 3:
					key = 18;
					break;
				default:
					key = 68;
					break;
				}
				arrayOfChar[j] = (char)(key ^ arrayOfChar[j]);
			}
			arrayOfString[i] = new String(arrayOfChar).intern();
		}
		z = arrayOfString;
	}

	u(PushActivity paramPushActivity)
	{
		super();
		this.a_3 = paramPushActivity;
	}

	@Override
	public final void handleMessage(Message paramMessage)
	{
		switch (paramMessage.what)
		{
		default:
			return;
		// Cases 0, 2 and 4 set the orientation, drop pending messages of their pair from i, then
		// post the follow-up one second later.
		case 0:
			this.a_3.setRequestedOrientation(0);
			this.a_3.i.removeMessages(0);
			this.a_3.i.removeMessages(1);
			sendEmptyMessageDelayed(1, 1000L);
			return;
		// Case 1 reports code 1000 and shows the dialog. b_3 must hold an aa, or the cast throws
		// ClassCastException.
		case 1:
			this.a_3.f = false;
			aa localPushDialogInfo = (aa)this.a_3.b_3;
			ServiceInterface.a(this.a_3.c, 1000, this.a_3);
			AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.a_3);
			localBuilder.setTitle(z[2]);
			localBuilder.setMessage(localPushDialogInfo.T);
			localBuilder.setPositiveButton(z[1], new v(this, localPushDialogInfo));
			localBuilder.setNegativeButton(z[0], new w(this));
			localBuilder.create().show();
			return;
		case 2:
			this.a_3.setRequestedOrientation(1);
			this.a_3.i.removeMessages(2);
			this.a_3.i.removeMessages(3);
			sendEmptyMessageDelayed(3, 1000L);
			return;
		case 3:
			PushActivity.access$4300(this.a_3);
			return;
		case 4:
			this.a_3.setRequestedOrientation(1);
			this.a_3.i.removeMessages(4);
			this.a_3.i.removeMessages(5);
			sendEmptyMessageDelayed(5, 1000L);
			return;
		case 5:
			PushActivity.access$4400(this.a_3);
			return;
		// Only what 6 reaches the code below the switch. Any value not listed returns at once.
		case 6:
		}
		// Nothing happens when g is null. obj must then be a String, or the cast throws.
		if (this.a_3.g != null)
		{
			this.a_3.g.dismiss();
			a.e(this.a_3.getApplicationContext(), (String)paramMessage.obj);
			ServiceInterface.a(this.a_3.c, 1007, this.a_3);
			this.a_3.finish();
		}
	}
}
