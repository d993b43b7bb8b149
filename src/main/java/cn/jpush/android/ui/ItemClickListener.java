package cn.jpush.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.jpush.android.data.PushMessage;
import cn.jpush.android.util.DisplayUtils;
import cn.jpush.android.service.ServiceInterface;

import java.util.List;

final class ItemClickListener
	implements AdapterView.OnItemClickListener
{
	final PushActivity b;
	final List a_3;

	ItemClickListener(PushActivity paramPushActivity, List paramList)
	{
		this.b = paramPushActivity;
		this.a_3 = paramList;
	}

	@Override
	public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
	{
		// The clicked position indexes straight into the list given at construction, so that list
		// must stay in step with the adapter's rows.
		PushMessage localPushMessage = (PushMessage)this.a_3.get(paramInt);
		localPushMessage.isNew = false;
		this.b.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		Intent localIntent = DisplayUtils.createIntent(this.b, localPushMessage, false);
		this.b.startActivity(localIntent);
		// Reports code 1019 for the message's c only after the activity has been started.
		ServiceInterface.reportAction(localPushMessage.messageId, 1019, this.b);
	}
}
