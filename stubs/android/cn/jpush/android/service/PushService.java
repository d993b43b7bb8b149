// Stand-in for the JPush client SDK's push service (cn.jpush.android.service.PushService): keeps the connection
// to the push server (PushConnectThread over PushProtocol), registers the app, keeps it alive (heartbeats,
// UdpPingTask), sends the reports (StatReportTask) once logged in, and hands each push it receives on.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import cn.jpush.android.PushConstants;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationHelper;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.util.ByteUtil;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.PreferenceUtil;

import org.json.JSONObject;

public class PushService extends Service {
	public static long serviceThreadId;
	public static String serverHost, serverIp, clientId;
	public static int serverPort;
	public static boolean heartbeatEnabled = true;
	public static volatile boolean loggedIn;
	static final long HEARTBEAT_MILLIS = 4 * 60 * 1000L, RETRY_MILLIS = 30 * 1000L;

	volatile int connHandle;
	PushConnectThread connectionThread;
	long uid;
	String password;
	boolean registered;
	final byte[] recvBuffer = new byte[8192];
	PushServiceHandler handler;

	static void resetState() {
		loggedIn = false;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		PushConstants.appContext = getApplicationContext();
		ServiceInterface.service = this;
		serviceThreadId = Thread.currentThread().getId();
		handler = new PushServiceHandler(this);
		connect();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		if (connHandle != 0) connHandle = PushProtocol.Close(connHandle);
		if (ServiceInterface.service == this) ServiceInterface.service = null;
		super.onDestroy();
	}

	/** Starts the connection thread, unless one runs or no push server is set. */
	void connect() {
		if (!ServiceInterface.configure(this) || connectionThread != null && connectionThread.isAlive()) return;
		connectionThread = new PushConnectThread(this);
		connectionThread.start();
	}

	static void connectService(PushService service) {
		service.connect();
	}

	/** The server's address and this app's registration, from the settings. */
	void prepareConnection() {
		ServiceInterface.configure(this);
		serverHost = ServiceInterface.defaultHost;
		serverIp = serverHost;
		serverPort = ServiceInterface.defaultPort;
		SharedPreferences p = PreferenceUtil.prefs(this);
		uid = p.getLong("uid", 0);
		password = p.getString("password", null);
		clientId = getPackageName();
	}

	boolean isRegistered() {
		return uid != 0 && password != null;
	}

	/** Registers the app with the push server, which gives it its uid and password; the app is told the uid. */
	void register() {
		String reply = PushProtocol.Register(connHandle, getPackageName());
		if (reply == null) return;
		String[] parts = reply.split(" ");
		uid = Long.parseLong(parts[0]);
		password = parts[1];
		registered = true;
		PreferenceUtil.prefs(this).edit().putLong("uid", uid).putString("password", password).apply();
		sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID).setPackage(getPackageName())
				.putExtra(JPushInterface.EXTRA_REGISTRATION_ID, String.valueOf(uid)));
	}

	void scheduleHeartbeat() {
		handler.removeMessages(1002);
		handler.sendEmptyMessageDelayed(1002, HEARTBEAT_MILLIS);
	}

	/** A heartbeat over the connection, and a ping by UDP. */
	void keepAlive() {
		PushProtocol.Send(connHandle, 3, new byte[0]);
		new Thread(new UdpPingTask(serverPort, ByteUtil.encode(String.valueOf(uid)))).start();
		scheduleHeartbeat();
	}

	void onLoggedIn() {
		loggedIn = true;
		new Thread(new StatReportTask(this, this, "", false, false)).start();
		new Thread(new ReportTask(this, getPackageName())).start();
	}

	void onDisconnected() {
		loggedIn = false;
		handler.sendEmptyMessageDelayed(1004, RETRY_MILLIS);
	}

	/** A push of length bytes in recvBuffer: a custom message goes to the app, the others become notifications. */
	void handleMessage(int length) {
		try {
			PushMessage msg = PushMessage.fromJson(new JSONObject(new String(recvBuffer, 0, length, "UTF-8")));
			if (msg.isCustomMessage && !msg.showAsNotification)
				sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(getPackageName())
						.putExtra(JPushInterface.EXTRA_MESSAGE, msg.content));
			else NotificationHelper.dispatchNotification(this, msg);
		} catch (Exception e) {
			Logger.error();
		}
	}
}
