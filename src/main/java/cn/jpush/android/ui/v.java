package cn.jpush.android.ui;

import android.content.DialogInterface;

import cn.jpush.android.a.aa;
import cn.jpush.android.a.k;
import cn.jpush.android.api.b;
import cn.jpush.android.service.ServiceInterface;

final class v
	implements DialogInterface.OnClickListener
{
	final u b_3;
	final aa a;

	v(u paramHandler, aa paramDialogInfo)
	{
		this.b_3 = paramHandler;
		this.a = paramDialogInfo;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		b.a(this.b_3.a_3.getApplicationContext(), this.b_3.a_3.b_3.c);
		paramDialogInterface.dismiss();
		// f goes true here and back to false when case 1 in u builds the dialog.
		this.b_3.a_3.f = true;
		ServiceInterface.a(this.b_3.a_3.c, 1007, this.b_3.a_3);
		MediaView localMediaView = new MediaView(this.b_3.a_3);
		localMediaView.a(this.b_3.a_3.a_3);
		// An a_3 of exactly 1 selects R. Every other value selects V.
		if (this.a.a_3 == 1)
			localMediaView.a(this.a.R);
		else
			localMediaView.a(this.a.V);
		this.b_3.a_3.setContentView(localMediaView);
		localMediaView.a();
		// Passes true only when k.a(S) returns true.
		if (k.a(this.a.S))
			localMediaView.a(true);
		else
			localMediaView.a(false);
	}
}
