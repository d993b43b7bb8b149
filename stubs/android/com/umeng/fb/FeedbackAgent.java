// Stand-in for the Umeng feedback SDK (com.umeng.fb.FeedbackAgent), which no registry serves:
// there is no feedback server here, so the default conversation and the user's contact details
// are kept in memory for the life of the process.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {
	private static final Conversation defaultConversation = new Conversation();
	private static UserInfo userInfo;
	private static long userInfoLastUpdateAt;
	private Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void sync() {
		defaultConversation.sync(null);
	}

	public Conversation getDefaultConversation() {
		return defaultConversation;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo info) {
		userInfo = info;
		userInfoLastUpdateAt = System.currentTimeMillis();
	}

	public long getUserInfoLastUpdateAt() {
		return userInfoLastUpdateAt;
	}
}
