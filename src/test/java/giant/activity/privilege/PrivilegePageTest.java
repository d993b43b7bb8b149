package giant.activity.privilege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import giant.AppTestBase;
import giant.R;
import giant.activity.Screens;
import giant.activity.plugin.PluginCentreTest;
import giant.assistant.listener.JSInterface;
import giant.assistant.model.PrivilegeEvent;
import giant.plugindb.PrivilegeInfoDao;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.PluginRoutes;

/** A privilege group lists its events; an event's page is the stand-in's visit page, and the page can share. */
public class PrivilegePageTest extends AppTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	/** What the WebView would fetch. */
	private static String fetch(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = c.getInputStream()) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	@Test
	public void aGroupOpensAnEventPageThatIsVisitedAndShared() throws Exception {
		PluginCentreTest.boundAccount("5a1e0c7f00000161", "20021", "tk20021abcdef");
		PrivilegeTest.privileges();
		PrivilegeActivity tab = Robolectric.buildActivity(PrivilegeActivity.class, new Intent(app, PrivilegeActivity.class)).setup().get();
		ListView list = (ListView) tab.findViewById(R.id.privilege_list);
		assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 10000));
		list.performItemClick(null, 1, 1);

		PrivilegeDetailActivity group = (PrivilegeDetailActivity) Screens.open(shadowOf(app).getNextStartedActivity());
		assertTrue(Screens.texts(group).containsAll(Arrays.asList("星战", "星战新手礼包", "星战周礼包")));
		ListView events = (ListView) group.findViewById(R.id.privilege_detail_list);
		events.performItemClick(null, 0, 0);
		Intent item = shadowOf(app).getNextStartedActivity();
		assertEquals("101", item.getStringExtra("privilege_item_id"));
		assertEquals("星战新手礼包", item.getStringExtra("privilege_item_title"));
		for (Object e : PrivilegeInfoDao.getAllInfos()) {
			assertEquals("101".equals(((PrivilegeEvent) e).getId()), ((PrivilegeEvent) e).isRead());
		}

		WebPrivilegeItemActivity page = (WebPrivilegeItemActivity) Screens.open(item);
		assertEquals("星战新手礼包", ((TextView) page.findViewById(R.id.web_privilege_title)).getText().toString());
		WebView web = (WebView) page.findViewById(R.id.houdiniWebView);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://service.example/app/events/visit?"));
		assertTrue(fetch(url).contains("星战新手礼包"));
		assertEquals(Arrays.asList("20021:events:101"), PluginRoutes.visits());

		// the page has loaded; its share button calls the app, which opens the share panel
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		((JSInterface) shadowOf(web).getJavascriptInterface("jsinterface")).onClick("星战新手礼包", "http://service.example/e/101", "share");
		idleFor(100);
		AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
		List<CharSequence> platforms = Arrays.asList(shadowOf(panel).getItems());
		shadowOf(panel).clickOnItem(platforms.indexOf(SHARE_MEDIA.SINA.getLabel()));
		String post = UMSocialService.posts.get(UMSocialService.posts.size() - 1);
		assertTrue(post, post.startsWith("SINA:") && post.contains("星战新手礼包,连接地址http://service.example/e/101"));

		// a link on the page: the same site loads here, another site opens in the browser, away from the page's interface
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://service.example/e/102");
		assertEquals("http://service.example/e/102", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/x");
		assertEquals("http://service.example/e/102", shadowOf(web).getLastLoadedUrl());
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://elsewhere.example/x", browser.getAction() + " " + browser.getDataString());
	}
}
