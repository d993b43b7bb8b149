package giant.jerryc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.media.AudioManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;

import giant.AppTestBase;
import giant.activity.QrcodeSweepResultActivity;
import giant.activity.Screens;
import giant.activity.usermanage.EntrustTest;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.EntrustQrRoutes;
import standin.StandIn;

/** The scan screen opens without a camera; a scanned QR logs in on the page that shows it, or is shown and reported. */
public class CaptureActivityTest extends AppTestBase {

	private final Context app = RuntimeEnvironment.getApplication();

	/** The text as the scanner's decoder reads it from a QR image of it. */
	public static Result scanned(String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240,
				Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
		int[] px = new int[m.getWidth() * m.getHeight()];
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) px[y * m.getWidth() + x] = m.get(x, y) ? 0xff000000 : 0xffffffff;
		}
		// a clean drawn code: without PURE_BARCODE the finder-pattern search misses about one image in seventy
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(m.getWidth(), m.getHeight(), px))),
				Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE));
	}

	private CaptureActivity scan(Intent intent, String text) throws Exception {
		// the phone is on silent: no beep player (Robolectric's player can't read a raw resource's descriptor on JDK 17)
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		CaptureActivity screen = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
		screen.handleDecode(scanned(text), null);
		return screen;
	}

	@Test
	public void qrLoginForEntrustedAccount() throws Exception {
		EntrustTest.boundDefault("5a1e0c7f00001103", "owner01", "pwOwner", "20001", "tkOwner0001");
		StandIn.addAccount("elder03", "pwElder03", "20003", "tkElder0003");
		EntrustQrRoutes.addEntrust("20003", "20001", "2");
		String unify = "tkElder0003";
		Intent intent = new Intent(app, CaptureActivity.class).putExtra("account", "elder03").putExtra("unify_token", unify);
		String sid = EntrustQrRoutes.newQrSession(false);
		String qr = "{\"Type\":\"1\",\"Aurl\":\"http://service.passport.example/web\",\"Uuid\":\"u77\",\"Sid\":\"" + sid + "\"}";

		CaptureActivity wrong = scan(new Intent(intent).putExtra("unify_token", "stale"), qr);
		assertTrue(idleUntil(() -> wrong.isFinishing(), 10000));
		assertEquals("验证失败", ShadowToast.getTextOfLatestToast());
		assertEquals("", EntrustQrRoutes.qrSessionUser(sid));

		CaptureActivity ok = scan(intent, qr);
		assertTrue(idleUntil(() -> ok.isFinishing(), 10000));
		assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
		assertEquals("elder03", EntrustQrRoutes.qrSessionUser(sid));

		CaptureActivity invalid = scan(intent, "http://not.a.login.example/");
		assertTrue(invalid.isFinishing());
		assertEquals("无效的登录二维码", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sweepScanShowsTextAndUrlsAndReportsIt() throws Exception {
		Map<String, String> device = EntrustTest.boundDefault("5a1e0c7f00001104", "owner01", "pwOwner", "20001", "tkOwner0001");
		Intent intent = new Intent(app, CaptureActivity.class).putExtra("unify_token", "tkOwner0001").putExtra("uid", "20001")
				.putExtra("udid", device.get("udid")).putExtra("sweep_qrcode", true); // as the More tab starts it
		String text = "活动 http://events.game.example/a?x=1 和 http://media.example/b";
		CaptureActivity capture = scan(intent, text);
		assertTrue(capture.isFinishing());
		Intent next = Screens.nextStarted(2000);
		assertEquals("com.galbevel.action.qrcode.sweep.result", next.getAction());
		Activity result = Screens.open(next);
		assertEquals(QrcodeSweepResultActivity.class, result.getClass());
		List<String> shown = Screens.texts(result);
		assertTrue(shown.toString(), shown.contains(text) && shown.contains("http://events.game.example/a?x=1") && shown.contains("http://media.example/b"));
		assertTrue(idleUntil(() -> "扫描结果已上报（第1条）".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(Arrays.asList(text), EntrustQrRoutes.scans());

		ListView urls = (ListView) result.findViewById(R.id.urlList);
		urls.performItemClick(null, 1, 0);
		Intent view = Screens.nextStarted(1000);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://media.example/b", view.getDataString());
	}
}
