// Stand-in for the JPush client SDK's report job base (cn.jpush.android.report.ReportTask): runs a report of
// one kind on a thread of its own and hands it the records waiting: reports that could not be sent
// (ServiceMessenger) as the cached records, and JSON records queued by the service.
package cn.jpush.android.report;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ReportTask implements Runnable {
	private static final StringBuilder cached = new StringBuilder();
	private static JSONArray queued = new JSONArray();
	protected final String reportType;

	protected ReportTask(Context context, String reportType, boolean extra, boolean now) {
		this.reportType = reportType;
	}

	public static synchronized void cache(String record) {
		if (cached.length() > 0) cached.append('\n');
		cached.append(record);
	}

	public static synchronized void queue(JSONObject record) {
		queued.put(record);
	}

	public abstract void runTask();

	@Override
	public void run() {
		runTask();
	}

	/** The report is done; nothing in the client waits for it. */
	protected void finish() {
	}

	protected static synchronized String getCachedRecords() {
		String s = cached.toString();
		cached.setLength(0);
		return s;
	}

	protected static synchronized JSONArray getQueuedRecords() {
		JSONArray a = queued;
		queued = new JSONArray();
		return a;
	}

	protected String getLogRecords() {
		return null;
	}

	protected boolean hasExtraRecords() {
		return false;
	}

	protected String getExtraCachedRecords() {
		return null;
	}

	protected String getExtraQueuedRecords() {
		return null;
	}

	protected String getExtraLogRecords() {
		return null;
	}
}
