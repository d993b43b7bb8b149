package giant.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import giant.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The web message view opens the url it is given under its title, loads the page's links itself, and goes back. */
public class MessageViewActivityTest extends AppTestBase {

	@Test
	public void opensUrlUnderTitleAndGoesBack() throws Exception {
		String url = "http://api.example/gamm/notify/message?&udid=u&uid=x&msgid=12&tokenring=t";
		MessageViewActivity view = Robolectric.buildActivity(MessageViewActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MessageViewActivity.class).putExtra("url", url)
						.putExtra("extra_title", "订阅消息")).setup().get();
		assertEquals("订阅消息", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
		WebView webView = (WebView) view.findViewById(R.id.webview);
		ShadowWebView web = shadowOf(webView);
		assertEquals(url, web.getLastLoadedUrl());
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, "http://app.example/news.html"));
		assertEquals("http://app.example/news.html", web.getLastLoadedUrl());
		view.findViewById(R.id.textview_details).performClick();
		assertTrue(view.isFinishing());
	}
}
