package giant.activity.usermanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import giant.activity.R;
import giant.activity.Screens;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** Security questions set (two steps), viewed, and answered to release the account; kept by the stand-in. */
public class PasswordProtectionTest extends UserCenterTestBase {

	private static void answer(android.app.Activity screen, String... answers) {
		int[] ids = {R.id.intxt_answer1, R.id.intxt_answer2, R.id.intxt_answer3};
		for (int i = 0; i < 3; i++) ((EditText) screen.findViewById(ids[i])).setText(answers[i]);
	}

	@Test
	public void setThenViewQuestions() throws Exception {
		boundAccount();
		PasswordProtectionxActivity step1 = open(PasswordProtectionxActivity.class, new Intent());
		TextView first = step1.findViewById(R.id.tv_password_question1);
		assertTrue(idleUntil(() -> first.getText().length() > 0, 10000));
		first.performClick(); // choose another first question
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView().performItemClick(null, 3, 3);
		assertEquals("您的生日是？", first.getText().toString());
		answer(step1, "1990-01-01", "上海", "育才");
		button(step1, "下一步").performClick();
		Intent toStep2 = Screens.nextStarted(1000);
		PasswordProtectionxActivity_2 step2 = open(PasswordProtectionxActivity_2.class, toStep2);

		answer(step2, "1990-01-02", "上海", "育才");
		button(step2, "下一步").performClick();
		assertEquals("问题一：两次密保答案验证不一致，请重新输入", ShadowToast.getTextOfLatestToast());
		answer(step2, "1990-01-01", "上海", "育才");
		button(step2, "下一步").performClick();
		assertEquals(PasswordProtectionSuccessActivity.class.getName(), Screens.screen(Screens.nextStarted(10000)));
		JSONObject kept = new JSONObject(StandIn.account(UID).get("answers"));
		assertEquals("1990-01-01", kept.getString("4"));
		assertEquals("育才", kept.getString("3"));

		// the user centre's account info brings the questions back; the check screen names them
		UserCenterGammActivity tab = open(UserCenterGammActivity.class, new Intent());
		assertTrue(idleUntil(() -> !PreferenceManager.getDefaultSharedPreferences(app).getString("quest", "").isEmpty(), 10000));
		PasswordProtectionxCheckActivity check = open(PasswordProtectionxCheckActivity.class, new Intent());
		assertTrue(idleUntil(() -> Screens.texts(check).containsAll(Arrays.asList("您的出生地是？", "您小学的名称是？", "您的生日是？")), 10000));
	}

	@Test
	public void rightAnswersReleaseTheAccountWrongOnesDoNot() throws Exception {
		boundAccount();
		StandIn.setAccountField(UID, "answers", "{\"1\":\"王芳\",\"2\":\"上海\",\"4\":\"1990-01-01\"}");
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("quest", "[1,2,4]").putString("allow_answer", "1").commit();

		PasswordProtectionxAnswersActivity wrong = open(PasswordProtectionxAnswersActivity.class, new Intent());
		assertTrue(idleUntil(() -> Screens.texts(wrong).contains("您的生日是？"), 10000));
		answer(wrong, "王芳", "北京", "1990-01-01");
		button(wrong, "下一步").performClick();
		Intent no = Screens.nextStarted(10000);
		assertEquals(PasswordProtectionNoActivity.class.getName(), Screens.screen(no));
		assertEquals("no", no.getStringExtra("password_answer"));
		assertEquals(Arrays.asList(UID), StandIn.boundUids(device.get("udid")));

		PasswordProtectionxAnswersActivity right = open(PasswordProtectionxAnswersActivity.class, new Intent());
		assertTrue(idleUntil(() -> Screens.texts(right).contains("您的生日是？"), 10000));
		answer(right, "王芳", "上海", "1990-01-01");
		button(right, "下一步").performClick();
		assertEquals("yes", Screens.nextStarted(10000).getStringExtra("password_answer"));
		assertTrue(StandIn.boundUids(device.get("udid")).isEmpty());
	}
}
