// Stand-in for the Umeng feedback SDK (com.umeng.fb.model.DevReply), which no registry serves:
// a reply written by the developer side of a feedback conversation.
package com.umeng.fb.model;

public class DevReply extends Reply {
	public DevReply(String content) {
		super(content);
	}
}
