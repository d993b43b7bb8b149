// Stand-in for the JPush client SDK's offline store of reports (cn.jpush.android.messaging.ServiceMessenger):
// a report that could not be sent is kept and goes out with the next cached-records report (StatReportTask).
package cn.jpush.android.messaging;

import android.content.Context;

import cn.jpush.android.report.ReportTask;

public class ServiceMessenger {
	public static void send(Context context, String target, String content) {
		ReportTask.cache(content);
	}
}
