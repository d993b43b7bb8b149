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
	final PushActivity activity;
	final List messages;

	ItemClickListener(PushActivity paramPushActivity, List paramList)
	{
		this.activity = paramPushActivity;
		this.messages = paramList;
	}

	@Override
	public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
	{
		// The clicked position indexes straight into the list given at construction, so that list
		// must stay in step with the adapter's rows.
		PushMessage localPushMessage = (PushMessage)this.messages.get(paramInt);
		localPushMessage.isNew = false;
		this.activity.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		Intent localIntent = DisplayUtils.createIntent(this.activity, localPushMessage, false);
		this.activity.startActivity(localIntent);
		// Reports code 1019 for the message only after the activity has been started.
		ServiceInterface.reportAction(localPushMessage.messageId, 1019, this.activity);
	}
}
