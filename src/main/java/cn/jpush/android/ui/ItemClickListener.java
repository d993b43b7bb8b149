/*
 * Opens a tapped list row: its PushMessage is marked as not new, and the activity switches to a
 * translucent theme with no title bar, then starts the intent built by DisplayUtils.createIntent.
 */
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

	ItemClickListener(PushActivity pushActivity, List list)
	{
		this.activity = pushActivity;
		this.messages = list;
	}

	@Override
	public final void onItemClick(AdapterView adapterView, View view, int position, long id)
	{
		// The position indexes messages directly, so this list must match the adapter's rows in
		// the same order, and each element must be a PushMessage or the cast throws.
		PushMessage pushMessage = (PushMessage)this.messages.get(position);
		pushMessage.isNew = false;
		this.activity.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		Intent intent = DisplayUtils.createIntent(this.activity, pushMessage, false);
		this.activity.startActivity(intent);
		// Reports code 1019 for the message only after the activity has been started.
		ServiceInterface.reportAction(pushMessage.messageId, 1019, this.activity);
	}
}
