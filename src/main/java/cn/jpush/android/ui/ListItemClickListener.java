/*
 * Opens a tapped list row: its PushMessage is marked as not new, and the activity takes a
 * translucent theme with no title bar. It then starts the intent from DisplayUtils.createIntent
 * and reports code 1019 for the message id.
 */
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
	final PushActivity activity;
	final List messages;

	ListItemClickListener(PushActivity pushActivity, List list)
	{
		this.activity = pushActivity;
		this.messages = list;
	}

	@Override
	public final void onItemClick(AdapterView adapterView, View view, int position, long id)
	{
		// The list must line up with the adapter's rows, and an element that is not a PushMessage
		// makes the cast throw.
		PushMessage pushMessage = (PushMessage)this.messages.get(position);
		pushMessage.isNew = false;
		this.activity.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		Intent intent = DisplayUtils.createIntent(this.activity, pushMessage, false);
		this.activity.startActivity(intent);
		ServiceInterface.reportAction(pushMessage.messageId, 1019, this.activity);
	}
}
