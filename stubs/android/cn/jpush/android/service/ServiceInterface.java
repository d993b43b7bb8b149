// Stand-in for the JPush client SDK's service calls (cn.jpush.android.service.ServiceInterface): the push
// server's addresses (settings "host", "port", "udp_host", "udp_port" in PreferenceUtil's file), reports of what
// became of a message (UDP, UdpSendTask), packets over the push connection, and carrying out a message.
package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.jpush.android.PushConstants;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.report.ReportTask;
import cn.jpush.android.util.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.Charset;

public final class ServiceInterface {
	public static String defaultHost, secondaryHost;
	public static int defaultPort, secondaryPort;
	static PushService service;

	/** Reads the push server's addresses from the settings; false when none is set. */
	static boolean configure(Context context) {
		SharedPreferences p = PreferenceUtil.prefs(context);
		defaultHost = p.getString("host", null);
		defaultPort = p.getInt("port", 0);
		secondaryHost = p.getString("udp_host", defaultHost);
		secondaryPort = p.getInt("udp_port", defaultPort);
		return defaultHost != null && defaultPort > 0;
	}

	/** Carries out a message: one with a file to fetch goes to DownloadService, the others open their screen. */
	public static void processMessage(Context context, PushMessage message) {
		if (message.isExtended() && message.getUrl() != null) {
			context.startService(new Intent(context, DownloadService.class).putExtra(PushConstants.EXTRA_MESSAGE, message));
		} else {
			PushMessage.showMessage(context, message);
		}
	}

	public static void reportAction(String messageId, int code, Context context) {
		reportActionWithData(messageId, code, null, context);
	}

	public static void reportActionWithData(String messageId, int code, String data, Context context) {
		try {
			JSONObject r = new JSONObject().put("msg_id", messageId).put("result", code).put("data", data);
			send("report", r);
		} catch (Exception ignored) {
		}
	}

	/** A report of the named kind with its items (ReportTask: the installed packages). */
	public static void sendReport(Context context, String name, int type, JSONArray items, String extra) {
		try {
			send("report", new JSONObject().put("name", name).put("type", type).put("items", items));
		} catch (Exception ignored) {
		}
	}

	/** Sends a report by UDP; without a push server set, it waits in ReportTask's queue. */
	private static void send(String target, JSONObject record) {
		if (defaultHost == null && !configure(PushConstants.appContext)) ReportTask.queue(record);
		else new Thread(new UdpSendTask(target, record.toString().getBytes(Charset.forName("UTF-8")))).start();
	}

	/** Sends a packet over the push connection: 0 when sent. */
	public static int sendPacket(int command, byte[] body) {
		PushService s = service;
		return s == null || s.connHandle == 0 ? -1 : PushProtocol.Send(s.connHandle, command, body);
	}
}
