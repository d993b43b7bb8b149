// Stand-in for the Umeng feedback SDK (com.umeng.fb.model.Reply), which no registry serves:
// one message of a feedback conversation, with its text and the time it was written.
package com.umeng.fb.model;

import java.util.Date;

public class Reply {
	private final String content;
	private final Date datetime;

	Reply(String content, Date datetime) {
		this.content = content;
		this.datetime = datetime;
	}

	public String getContent() {
		return content;
	}

	public Date getDatetime() {
		return datetime;
	}
}
