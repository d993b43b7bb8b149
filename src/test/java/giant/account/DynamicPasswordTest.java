package giant.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dynamic password from the stored sn/token and the server time offset. */
@RunWith(RobolectricTestRunner.class)
public class DynamicPasswordTest {

    private static final String SN = "312345678";
    private static final String TOKEN = "0a1b2c3d4e5f60718293a4b5c6d7e8f9";

    // as WelComeActivity.loadPreferences does
    private void loadPreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        AppData.getInstance().setSerialNumber(prefs.getString("sn", ""));
        AppData.getInstance().setToken(prefs.getString("mibaoToken", ""));
    }

    @Test
    public void passwordFollowsStoredSecretsAndServerMinute() throws Exception {
        loadPreferences();
        assertEquals("", AppData.getInstance().generatePassword());

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("sn", SN).putString("mibaoToken", TOKEN).commit();
        loadPreferences();
        SimpleDateFormat minute = new SimpleDateFormat("yyyyMMddHHmm");
        // server time 2030-01-02 03:04:10, whatever the device clock says
        long serverTime = new SimpleDateFormat("yyyyMMddHHmmss").parse("20300102030410").getTime();
        AppData.getInstance().setTimeOffset(serverTime - System.currentTimeMillis());
        String pwd = AppData.getInstance().generatePassword();
        String expected = String.format("%08d",
                Long.parseLong(new NumericCodeGenerator().generateCode(SN, TOKEN, "203001020304")));
        assertEquals(expected, pwd);
        assertTrue(pwd.matches("\\d{8}"));

        AppData.getInstance().setTimeOffset(AppData.getInstance().getTimeOffset() + 60000);
        String next = AppData.getInstance().generatePassword();
        assertEquals(String.format("%08d",
                Long.parseLong(new NumericCodeGenerator().generateCode(SN, TOKEN, "203001020305"))), next);
        assertNotEquals(pwd, next);
    }
}
