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

/** Job 8: games and zones from the stand-in; the chosen zone's role is forced offline there. */
public class GameRoleTest extends UserCenterTestBase {

	@Test
	public void chosenZoneRoleForcedOffline() throws Exception {
		boundAccount();
		GameRoleActivity screen = open(GameRoleActivity.class, new Intent().putExtra("uid", UID).putExtra("token", TOKEN));
		ListView games = screen.findViewById(R.id.zone_list);
		assertTrue(idleUntil(() -> games.getAdapter() != null && games.getAdapter().getCount() == 2, 10000));
		games.layout(0, 0, 320, 480);
		assertTrue(Screens.texts(screen).contains("风云"));
		games.performItemClick(null, 0, 0); // 星海
		// the zone dialog follows the progress dialog
		assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView() != null, 10000));
		AlertDialog zones = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, zones.getListView().getCount());
		zones.getListView().performItemClick(null, 1, 1); // 二区
		zones.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(idleUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals("11:1102", StandIn.account(UID).get("punished"));
	}
}
