// Stand-in for the Umeng feedback SDK (com.umeng.fb.model.Conversation), which no registry serves:
// keeps the replies of the feedback conversation in memory. There is no feedback server, so a
// sync "sends" the user replies added since the last sync and receives no developer replies; the
// listener hears of both on the main thread, as it would after a network round trip.
package com.umeng.fb.model;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
	private final List<Reply> replies = new ArrayList<Reply>();
	private final List<Reply> unsent = new ArrayList<Reply>();

	public interface SyncListener {
		void onReceiveDevReply(List<DevReply> replies);

		void onSendUserReply(List<Reply> replies);
	}

	public synchronized List<Reply> getReplyList() {
		return replies;
	}

	public synchronized void addUserReply(String content) {
		Reply reply = new Reply(content);
		replies.add(reply);
		unsent.add(reply);
	}

	public void sync(final SyncListener listener) {
		final List<Reply> sent;
		synchronized (this) {
			sent = new ArrayList<Reply>(unsent);
			unsent.clear();
		}
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onReceiveDevReply(new ArrayList<DevReply>());
				listener.onSendUserReply(sent);
			}
		});
	}
}
