/*
 * Runs PushActivity's display steps on the handler's thread, chosen by Message.what. Values 0, 2
 * and 4 each set the screen orientation and schedule the next step one second later: step 1 shows
 * a confirm dialog, step 3 calls showRichMessage and step 5 calls showUrlMessage. Value 6 closes
 * the progress dialog and opens the file path carried in obj. The dialog's labels come from the z
 * table, which is built once when the class loads. Any other value is ignored.
 */
package cn.jpush.android.ui;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.content.pm.ActivityInfo;

import cn.jpush.android.data.PushDialogInfo;
import cn.jpush.android.util.DisplayUtils;
import cn.jpush.android.service.ServiceInterface;

final class PushHandler extends Handler
{
	/**
	 * Built once in the static block; handleMessage uses z[2] as the dialog title, z[1] as the
	 * positive label and z[0] as the negative label.
	 */
	private static final String[] z;
	final PushActivity activity;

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
				// The key is chosen by the character's index modulo 5, so index 7 falls in case 2
				// and uses 117.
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

	PushHandler(PushActivity pushActivity)
	{
		super();
		this.activity = pushActivity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		default:
			return;
		// Cases 0, 2 and 4 set the orientation, drop pending messages of their pair from handler, then
		// post the follow-up one second later.
		case 0:
			this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			this.activity.handler.removeMessages(0);
			this.activity.handler.removeMessages(1);
			sendEmptyMessageDelayed(1, 1000L);
			return;
		// Case 1 reports code 1000 and shows the dialog. pushMessage must hold a PushDialogInfo, or the cast throws
		// ClassCastException.
		case 1:
			this.activity.notified = false;
			PushDialogInfo pushDialogInfo = (PushDialogInfo)this.activity.pushMessage;
			ServiceInterface.reportAction(this.activity.msgId, 1000, this.activity);
			AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
			builder.setTitle(z[2]);
			builder.setMessage(pushDialogInfo.dialogText);
			// The play listener receives both this handler and the dialog info that step 1 read
			// from the activity.
			builder.setPositiveButton(z[1], new PushDialogPlayClickListener(this, pushDialogInfo));
			builder.setNegativeButton(z[0], new PushDialogCancelClickListener(this));
			builder.create().show();
			return;
		case 2:
			this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			this.activity.handler.removeMessages(2);
			this.activity.handler.removeMessages(3);
			sendEmptyMessageDelayed(3, 1000L);
			return;
		case 3:
			// Steps 3 and 5 hand the activity to static PushActivity methods.
			PushActivity.showRichMessage(this.activity);
			return;
		case 4:
			this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			this.activity.handler.removeMessages(4);
			this.activity.handler.removeMessages(5);
			sendEmptyMessageDelayed(5, 1000L);
			return;
		case 5:
			PushActivity.showUrlMessage(this.activity);
			return;
		case 6:
		}
		// Nothing happens when progressDialog is null. obj must then be a String, or the cast throws.
		if (this.activity.progressDialog != null)
		{
			this.activity.progressDialog.dismiss();
			// The progress dialog is dismissed before obj is handed to DisplayUtils.openFile, and
			// code 1007 is reported before the activity finishes.
			DisplayUtils.openFile(this.activity.getApplicationContext(), (String)msg.obj);
			ServiceInterface.reportAction(this.activity.msgId, 1007, this.activity);
			this.activity.finish();
		}
	}
}
