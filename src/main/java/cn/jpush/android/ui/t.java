package cn.jpush.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.jpush.android.a.c;
import cn.jpush.android.c.a;
import cn.jpush.android.service.ServiceInterface;

import java.util.List;

final class t
	implements AdapterView.OnItemClickListener
{
	final PushActivity b;
	final List a_3;

	t(PushActivity paramPushActivity, List paramList)
	{
		this.b = paramPushActivity;
		this.a_3 = paramList;
	}

	@Override
	public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
	{
		// The clicked position indexes straight into the list given at construction, so that list
		// must stay in step with the adapter's rows.
		c localPushMessage = (c)this.a_3.get(paramInt);
		localPushMessage.o = false;
		this.b.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		Intent localIntent = a.a(this.b, localPushMessage, false);
		this.b.startActivity(localIntent);
		// Reports code 1019 for the message's c only after the activity has been started.
		ServiceInterface.a(localPushMessage.c, 1019, this.b);
	}
}
