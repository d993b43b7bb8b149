// Stand-in for the Umeng feedback SDK (com.umeng.fb.model.DevReply), which no registry serves:
// a reply written by the developer side of a feedback conversation.
package com.umeng.fb.model;

import java.util.Date;

public class DevReply extends Reply {
	DevReply(String content, Date datetime) {
		super(content, datetime);
	}
}
