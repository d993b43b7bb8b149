package cn.jpush.android.service;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import cn.jpush.android.data.PushMessage;
import cn.jpush.android.util.PreferenceUtil;

import giant.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import standin.JPushRoutes;

/** Job 2's download: a rich push whose file the server does not have is reported as failed (1011). */
public class DownloadServiceTest extends AppTestBase {

	@Test
	public void missingFileIsReportedFailed() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PreferenceUtil.prefs(app).edit().putString("host", "127.0.0.1").putInt("port", JPushRoutes.port()).commit();
		ServiceInterface.defaultHost = null;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ServiceInterface.processMessage(app, PushMessage.fromJson(new JSONObject(
				"{type:1,messageId:'d1',title:'t',url:'http://127.0.0.1/jpush/file/none.zip',fileName:'none.zip'}")));
		Intent start;
		do start = Shadows.shadowOf(app).getNextStartedService(); // JPushInterface.init started PushService first
		while (!DownloadService.class.getName().equals(start.getComponent().getClassName()));
		Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
		assertTrue(idleUntil(() -> JPushRoutes.received().stream().anyMatch(
				r -> r.contains("\"msg_id\":\"d1\"") && r.contains("\"result\":1011")), 8000));
	}
}
