package giant.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.umeng.fb.FeedbackAgent;

import giant.AppTestBase;
import giant.activity.R;
import giant.activity.Screens;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.MoreRoutes;

/** The feedback chat with the stand-in, the contact details, and the feedback form. */
public class FeedbackTest extends AppTestBase {

	private final Context app = RuntimeEnvironment.getApplication();

	public static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		int[] ys = {10, 60, 200, 400, 700, 900};
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
		for (int y : ys) list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, ys[ys.length - 1], 0));
	}

	private boolean storedRepliesSent() throws Exception {
		JSONArray stored = new JSONArray(app.getSharedPreferences("umeng_fb", Context.MODE_PRIVATE).getString("replies", "[]"));
		return stored.length() == 1 && stored.getJSONObject(0).getBoolean("sent");
	}

	@Test
	public void sentMessageReachesServerAndDeveloperReplyComesBackOnPull() throws Exception {
		ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class).setup().get();
		EditText input = (EditText) chat.findViewById(R.id.input_content_edit);
		input.setText("   ");
		chat.findViewById(R.id.btn_reply_send).performClick(); // blank: not sent
		input.setText("无法同步时间");
		chat.findViewById(R.id.btn_reply_send).performClick();
		assertEquals("", input.getText().toString());
		assertEquals(1, chat.adapter.getCount());
		assertTrue(idleUntil(() -> storedRepliesSent(), 10000)); // the app has heard the sync's answer
		assertEquals(Arrays.asList("user:无法同步时间"), MoreRoutes.feedbackReplies());

		MoreRoutes.addDevReply("请到设置里校准时间");
		pull(chat.listView);
		assertTrue(idleUntil(() -> chat.adapter.getCount() == 2, 10000));
		assertEquals("请到设置里校准时间", chat.conversation.getReplyList().get(1).getContent());

		// kept on the device: a new screen shows both, and nothing is sent twice
		ConversationActivity again = Robolectric.buildActivity(ConversationActivity.class).setup().get();
		assertEquals(2, again.adapter.getCount());
		idleFor(500);
		assertEquals(Arrays.asList("user:无法同步时间", "dev:请到设置里校准时间"), MoreRoutes.feedbackReplies());
	}

	@Test
	public void pullTakenOverMidwayClosesTheHeaderAgain() throws Exception {
		ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class).setup().get();
		View header = (View) chat.listView.findViewById(R.id.listview_header_text).getParent();
		int closed = header.getPaddingTop();
		long t = SystemClock.uptimeMillis();
		chat.listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y : new int[] {10, 60, 200}) chat.listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		assertTrue(header.getPaddingTop() > closed);
		// a parent taking the gesture over sends the list a cancel instead of a release
		chat.listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 100, 200, 0));
		assertEquals(closed, header.getPaddingTop());
	}

	@Test
	public void contactDetailsAreSavedAndTheLinkHides() throws Exception {
		ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class).setup().get();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.update_contact_info).getVisibility());
		chat.findViewById(R.id.update_contact_info).performClick();
		Intent next = Screens.nextStarted(2000);
		assertEquals(ContactActivity.class.getName(), Screens.screen(next));
		ContactActivity contact = (ContactActivity) Screens.open(next);
		((EditText) contact.findViewById(R.id.contact_edit_text)).setText("qq 10086");
		contact.findViewById(R.id.contact_submit).performClick();
		assertTrue(contact.isFinishing());
		assertEquals("qq 10086", new FeedbackAgent(app).getUserInfo().getContact().get("plain"));

		ContactActivity reopened = Robolectric.buildActivity(ContactActivity.class).setup().get();
		assertEquals("qq 10086", ((EditText) reopened.findViewById(R.id.contact_edit_text)).getText().toString());
		ConversationActivity later = Robolectric.buildActivity(ConversationActivity.class).setup().get();
		assertEquals(View.GONE, later.findViewById(R.id.update_contact_info).getVisibility());
	}

	@Test
	public void feedbackFormShakesWhenEmptyAndSendsText() throws Exception {
		MoreScreens.signedIn("5a1e0c7f00000134", "13004", "tk13004abcdef");
		FeedBackActivity form = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		form.findViewById(R.id.submit_suggestion_button).performClick();
		assertNotNull(form.feedbackEdit.getAnimation());
		idleFor(500);
		assertTrue(MoreRoutes.suggestions().isEmpty());

		form.feedbackEdit.setText("希望支持夜间模式");
		form.findViewById(R.id.submit_suggestion_button).performClick();
		assertTrue(idleUntil(() -> form.isFinishing(), 10000));
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		Map<String, String> sent = MoreRoutes.suggestions().get(0);
		assertEquals("13004", sent.get("uid"));
		assertEquals("希望支持夜间模式", sent.get("suggestion"));
	}

	@Test
	public void feedbackFormRefusedWhenSignInIsStale() throws Exception {
		MoreScreens.signedIn("5a1e0c7f00000135", "13005", "tk13005abcdef");
		standin.StandIn.setAccountField("13005", "token", "tkOther");
		FeedBackActivity form = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		form.feedbackEdit.setText("希望支持夜间模式");
		form.findViewById(R.id.submit_suggestion_button).performClick();
		assertTrue(idleUntil(() -> ShadowToast.getLatestToast() != null, 10000));
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		assertTrue(MoreRoutes.suggestions().isEmpty());
	}
}
