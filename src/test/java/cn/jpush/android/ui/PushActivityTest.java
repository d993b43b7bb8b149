package cn.jpush.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.jpush.android.data.PushMessage;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.util.PreferenceUtil;

import giant.AppTestBase;
import giant.activity.Screens;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


import standin.JPushRoutes;

/** A rich push opens PushActivity, which shows its page or its content and reports what the user did. */
public class PushActivityTest extends AppTestBase {

	@Before
	public void pushServer() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		PreferenceUtil.prefs(app).edit().putString("host", "127.0.0.1").putInt("port", JPushRoutes.port()).commit();
		ServiceInterface.defaultHost = null;
	}

	private static Activity open(String json) throws Exception {
		ServiceInterface.processMessage(RuntimeEnvironment.getApplication(), PushMessage.fromJson(new JSONObject(json)));
		Activity a = Screens.open(Screens.nextStarted(3000));
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		return a;
	}

	private static boolean reported(String messageId, int code) throws Exception {
		return idleUntil(() -> JPushRoutes.received().stream().anyMatch(
				r -> r.contains("\"msg_id\":\"" + messageId + "\"") && r.contains("\"result\":" + code)), 5000);
	}

	@Test
	public void richPageShowsInPushWebView() throws Exception {
		String page = "http://127.0.0.1/jpush/page/r1";
		Activity a = open("{type:1,messageId:'r1',title:'活动',contentMode:1,fullScreen:true,page:{url:'" + page + "'}}");
		View content = ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(content instanceof PushWebView);
		WebView web = (WebView) ((ViewGroup) content).getChildAt(1);
		assertEquals(page, Shadows.shadowOf(web).getLastLoadedUrl());
		assertTrue(reported("r1", 1000));
	}

	@Test
	public void nativeContentShowsAndCloses() throws Exception {
		Activity a = open("{type:1,messageId:'r2',title:'t',contentMode:0,page:{title:'标题',message:'正文',cancelText:'关闭'}}");
		assertTrue(Screens.texts(a).containsAll(java.util.Arrays.asList("标题", "正文")));
		assertTrue(reported("r2", 1000));
		ArrayList<View> close = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(close, "关闭", View.FIND_VIEWS_WITH_TEXT);
		close.get(0).performClick();
		assertTrue(reported("r2", 1006));
		assertTrue(a.isFinishing());
	}

	@Test
	public void startOrNewIntentWithoutMessageFinishes() throws Exception {
		assertTrue(Robolectric.buildActivity(PushActivity.class, new Intent(RuntimeEnvironment.getApplication(), PushActivity.class)).setup().get().isFinishing());
		ServiceInterface.processMessage(RuntimeEnvironment.getApplication(),
				PushMessage.fromJson(new JSONObject("{type:1,messageId:'r3',title:'t',contentMode:0,page:{title:'标题'}}")));
		ActivityController<PushActivity> push = Robolectric.buildActivity(PushActivity.class, Screens.nextStarted(3000)).setup();
		push.newIntent(new Intent(RuntimeEnvironment.getApplication(), PushActivity.class));
		assertTrue(push.get().isFinishing());
	}

	@Test
	public void dialogPushShowsAndIsDeclined() throws Exception {
		Activity a = open("{type:2,messageId:'g1',dialogText:'看视频',loadMode:1,url:'http://127.0.0.1/jpush/media/g1.mp4'}");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(reported("g1", 1000));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(reported("g1", 1006));
		assertTrue(a.isFinishing());
	}
}
