package giant.activity.usermanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Spinner;

import giant.activity.R;
import giant.activity.Screens;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** Sex, signature and city saved through UserItem.editProfile to the stand-in and shown back on the profile. */
public class EditProfileTest extends UserCenterTestBase {

	@Test
	public void sexSignatureAndCitySavedAndShownBack() throws Exception {
		boundAccount();
		EditSexActivity sex = open(EditSexActivity.class, new Intent().putExtra("sex_value", "0"));
		sex.findViewById(R.id.sex_female_row).performClick();
		assertTrue(idleUntil(() -> sex.isFinishing(), 10000));
		assertEquals("性别设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", StandIn.account(UID).get("sex"));

		EditNickNameActivity signature = open(EditNickNameActivity.class, new Intent().putExtra("edit_signature", true));
		signature.nickNameInput.setText("天天向上");
		signature.findViewById(R.id.nick_name_confirm).performClick();
		assertTrue(idleUntil(() -> signature.isFinishing(), 10000));
		assertEquals("天天向上", StandIn.account(UID).get("signature"));

		SetCityActivity city = open(SetCityActivity.class, new Intent());
		((Spinner) city.findViewById(R.id.pro_spinner)).setSelection(2); // 江苏: its first city 南京市
		idleFor(200);
		city.findViewById(R.id.conform_btn).performClick();
		assertTrue(idleUntil(() -> city.isFinishing(), 10000));
		assertEquals("320100", StandIn.account(UID).get("location"));

		DefaultUserDetailInfoActivity detail = open(DefaultUserDetailInfoActivity.class, new Intent());
		assertTrue(idleUntil(() -> Screens.texts(detail).contains("天天向上"), 10000));
		assertTrue(Screens.texts(detail).containsAll(Arrays.asList("女", "南京市")));
	}
}
