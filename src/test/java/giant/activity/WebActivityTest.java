package giant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import giant.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The in-app web page opens the url it is given under its title; back walks the page history, then leaves. */
public class WebActivityTest extends AppTestBase {

	@Test
	public void opensUrlWithTitleAndBackWalksHistory() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
				.putExtra("url", "http://app.vendor.example/activity.html").putExtra("extra_title", "活动详情");
		WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		WebView webView = (WebView) page.findViewById(R.id.webview);
		ShadowWebView web = shadowOf(webView);
		assertEquals("活动详情", ((TextView) page.findViewById(R.id.verify_user_tip_tv)).getText().toString());
		assertEquals("http://app.vendor.example/activity.html", web.getLastLoadedUrl());
		web.pushEntryToHistory(web.getLastLoadedUrl()); // Robolectric's WebView keeps no history: record each load as the engine does

		// a link on the page: the app loads it itself
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, "http://app.vendor.example/rules.html"));
		assertEquals("http://app.vendor.example/rules.html", web.getLastLoadedUrl());
		web.pushEntryToHistory(web.getLastLoadedUrl());

		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("http://app.vendor.example/activity.html", webView.getUrl());
		assertFalse(page.isFinishing());
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
	}
}
