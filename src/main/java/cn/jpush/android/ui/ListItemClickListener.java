package cn.jpush.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.jpush.android.data.PushMessage;
import cn.jpush.android.util.DisplayUtils;
import cn.jpush.android.service.ServiceInterface;

import java.util.List;

final class ListItemClickListener
	implements AdapterView.OnItemClickListener
{
	final PushActivity b;
	final List a_3;

	ListItemClickListener(PushActivity paramPushActivity, List paramList)
	{
		this.b = paramPushActivity;
		this.a_3 = paramList;
	}

	@Override
	public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
	{
		PushMessage localPushMessage = (PushMessage)this.a_3.get(paramInt);
		localPushMessage.isNew = false;
		this.b.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		Intent localIntent = DisplayUtils.createIntent(this.b, localPushMessage, false);
		this.b.startActivity(localIntent);
		ServiceInterface.reportAction(localPushMessage.messageId, 1019, this.b);
	}
}
