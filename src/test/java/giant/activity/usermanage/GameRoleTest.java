package giant.activity.usermanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import giant.activity.R;
import giant.activity.Screens;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** Games and zones from the stand-in; the chosen zone's role is forced offline there, each game with its own zones. */
public class GameRoleTest extends UserCenterTestBase {

	@Test
	public void chosenZoneRoleForcedOffline() throws Exception {
		boundAccount();
		GameRoleActivity screen = open(GameRoleActivity.class, new Intent().putExtra("uid", UID).putExtra("token", TOKEN));
		ListView games = screen.findViewById(R.id.zone_list);
		assertTrue(idleUntil(() -> games.getAdapter() != null && games.getAdapter().getCount() == 2, 10000));
		games.layout(0, 0, 320, 480);
		assertTrue(Screens.texts(screen).contains("风云"));
		AlertDialog zones = zonesOf(games, 0); // 星海
		assertEquals(2, zones.getListView().getCount());
		zones.getListView().performItemClick(null, 1, 1); // 二区
		zones.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(idleUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals("11:1102", StandIn.account(UID).get("punished"));

		zones = zonesOf(games, 1); // 风云: its zones alone
		assertEquals(1, zones.getListView().getCount());
		ShadowToast.reset();
		zones.getListView().performItemClick(null, 0, 0); // 华东一区
		zones.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(idleUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals("12:1201", StandIn.account(UID).get("punished"));
	}

	/** Taps the game; its zone dialog, which follows the progress dialog. */
	private static AlertDialog zonesOf(ListView games, int game) throws Exception {
		ShadowAlertDialog.reset();
		games.performItemClick(null, game, game);
		assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView() != null, 10000));
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}
}
