package giant.activity.usermanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.provider.MediaStore;
import android.widget.EditText;

import giant.activity.MainTabActivity;
import giant.activity.R;
import giant.activity.Screens;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** The profile from the stand-in (ID card masked; a restricted account verified first), offline from the saved prefs, and its rows. */
public class DefaultUserDetailTest extends UserCenterTestBase {

	@Test
	public void profileFromStandInThenOfflineFromPrefs() throws Exception {
		boundAccount();
		String[][] fields = {{"nickname", "小红"}, {"tname", "张三"}, {"idcard", "11010519491231002X"}, {"sex", "1"}, {"location", "310100"}, {"signature", "天天向上"}};
		for (String[] f : fields) StandIn.setAccountField(UID, f[0], f[1]);
		DefaultUserDetailInfoActivity detail = open(DefaultUserDetailInfoActivity.class, new Intent());
		assertTrue(idleUntil(() -> Screens.texts(detail).contains("小红"), 10000));
		assertTrue(Screens.texts(detail).containsAll(Arrays.asList("张三", "110105********002X", "非沉迷用户", "女", "上海市", "天天向上")));

		// rows lead to their edit screens with what they need
		detail.findViewById(R.id.detail_sex_row).performClick();
		assertEquals("1", Screens.nextStarted(1000).getStringExtra("sex_value"));
		detail.findViewById(R.id.detail_signature_row).performClick();
		assertTrue(Screens.nextStarted(1000).getBooleanExtra("edit_signature", false));
		detail.findViewById(R.id.account_nickname_layout).performClick();
		assertEquals(EditNickNameActivity.class.getName(), Screens.screen(Screens.nextStarted(1000)));
		detail.findViewById(R.id.detail_addiction_row).performClick();
		detail.popupWindow.getContentView().findViewById(R.id.popup_open_camera).performClick();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(detail).getNextStartedActivityForResult().intent.getAction());

		// offline: the prefs saved from the last reply
		StandIn.setAccountField(UID, "nickname", "小绿");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		DefaultUserDetailInfoActivity offline = open(DefaultUserDetailInfoActivity.class, new Intent());
		idleFor(500);
		assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertTrue(Screens.texts(offline).containsAll(Arrays.asList("小红", "张三", "110105********002X", "上海市")));
	}

	@Test
	public void restrictedAccountIsVerifiedOnThisDeviceBeforeItsProfile() throws Exception {
		boundAccount();
		StandIn.setAccountField(UID, "restricted", "1");
		StandIn.setAccountField(UID, "idcard", "11010119900101123X");
		StandIn.setAccountField(UID, "nickname", "小红");
		open(DefaultUserDetailInfoActivity.class, new Intent());
		Activity byIdCard = Screens.open(Screens.nextStarted(10000)); // no phone: the ID card, with the account's key
		((EditText) byIdCard.findViewById(R.id.zi_id_number_edittext)).setText("11010119900101123X");
		byIdCard.findViewById(R.id.zi_buttonRed).performClick();
		assertEquals(MainTabActivity.class.getName(), Screens.screen(Screens.nextStarted(10000)));

		DefaultUserDetailInfoActivity detail = open(DefaultUserDetailInfoActivity.class, new Intent()); // verified here
		assertTrue(idleUntil(() -> Screens.texts(detail).contains("小红"), 10000));
	}

	@Test
	public void cameraPhotoIsUploadedAsTheAvatar() throws Exception {
		boundAccount();
		DefaultUserDetailInfoActivity detail = open(DefaultUserDetailInfoActivity.class, new Intent());
		detail.findViewById(R.id.detail_addiction_row).performClick();
		detail.popupWindow.getContentView().findViewById(R.id.popup_open_camera).performClick();
		Intent camera = shadowOf(detail).getNextStartedActivityForResult().intent;
		shadowOf(detail).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		assertTrue(idleUntil(() -> StandIn.account(UID).get("photo") != null, 10000));
		assertEquals(UID + ".jpg", StandIn.account(UID).get("photo"));
	}
}
