package giant.activity.usermanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import giant.activity.Screens;
import giant.activity.login.LoginActivity;
import giant.activity.privilege.WebPrivilegeItemActivity;
import giant.assistant.common.AssistantApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIn;

/** The user centre tab shows the default account's level, coins and points from the stand-in; without an account it leads to login. */
public class UserCenterGammTest extends UserCenterTestBase {

	@Test
	public void showsLevelCoinsPointsAndTheDailyLottery() throws Exception {
		boundAccount();
		StandIn.setAccountField(UID, "exp", "250");
		StandIn.setAccountField(UID, "credits", "30");
		StandIn.setAccountField(UID, "point", "88");
		UserCenterGammActivity tab = open(UserCenterGammActivity.class, new Intent());
		assertTrue(idleUntil(() -> Screens.texts(tab).contains(" 88巨人点"), 10000));
		assertTrue(Screens.texts(tab).containsAll(java.util.Arrays.asList(" 2级", "  30金币", ACCOUNT)));
		assertEquals(50, tab.levelBar.getProgress());

		// the daily items come with the ad list, loaded as WelComeActivity does
		for (String key : new String[] {"skin_header_img", "skin_bg_img", "ADR_daily_recommend", "ADR_index_notice"}) {
			StandIn.setAd(key, "url", "http://app.example/" + key, "", "");
		}
		StandIn.setAd("ADR_daily_lottery", "url", "http://app.example/lottery.html", "", "");
		AssistantApi.loadAdListQuietly(tab, null);
		assertTrue(idleUntil(() -> giant.application.GammApplication.getInstance().getDailyItems().containsKey("daily_lottery"), 10000));
		tab.findViewById(2131427629).performClick();
		Intent next = Screens.nextStarted(2000);
		assertEquals(WebPrivilegeItemActivity.class.getName(), Screens.screen(next));
		assertEquals("http://app.example/lottery.html", next.getStringExtra("privilege_item_url"));
	}

	@Test
	public void withoutAccountTheDialogLeadsToLogin() throws Exception {
		UserCenterGammActivity tab = open(UserCenterGammActivity.class, new Intent());
		assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
		assertEquals("0巨人点", tab.nameView.getText().toString());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity.class.getName(), Screens.screen(Screens.nextStarted(2000)));
	}
}
