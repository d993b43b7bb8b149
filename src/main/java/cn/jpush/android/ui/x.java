package cn.jpush.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.jpush.android.a.c;
import cn.jpush.android.c.a;
import cn.jpush.android.service.ServiceInterface;

import java.util.List;

final class x
	implements AdapterView.OnItemClickListener
{
	final PushActivity b;
	final List a_3;

	x(PushActivity paramPushActivity, List paramList)
	{
		this.b = paramPushActivity;
		this.a_3 = paramList;
	}

	@Override
	public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
	{
		c localPushMessage = (c)this.a_3.get(paramInt);
		localPushMessage.o = false;
		this.b.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		Intent localIntent = a.a(this.b, localPushMessage, false);
		this.b.startActivity(localIntent);
		ServiceInterface.a(localPushMessage.c, 1019, this.b);
	}
}
