/*
 * Shows privilege events in three category tabs, with a paged banner of ads above the list.
 * onCreate binds the views and gets an encryption key, then loadPreferences either sends handler
 * message 49 when no account is bound or calls loadData. loadData reads cached events from the
 * database: an empty cache, or one whose first event time is more than 1800 seconds old, goes to
 * requestData, which encrypts account values and asks AssistantApi with a callback. Otherwise ads
 * and game types also come from the database and category "1" is shown. filterAds and
 * filterCategory refill shared lists in place; the list adapter and the application singleton hold
 * those same lists.
 */
package giant.activity.privilege;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.hash.HashUtil;
import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.http.NetworkUtil;
import com.galbevel.lib.loading.StoragePaths;
import com.galbevel.lib.util.Base64Util;
import giant.utils.ToastUtils;
import com.renritec.nocard.Logger;

import giant.R;
import giant.activity.BaseActivity;
import giant.adapter.PrivilegeEventAdapter;
import giant.adapter.PrivilegePagerAdapter;
import giant.application.GammApplication;
import giant.assistant.model.GameType;
import giant.assistant.model.PrivilegeAd;
import giant.assistant.model.PrivilegeEvent;
import giant.assistant.common.AssistantApi;
import giant.plugindb.GameTypeDao;
import giant.plugindb.PrivilegeAdDao;
import giant.plugindb.PrivilegeInfoDao;
import giant.plugindb.UserDao;
import giant.account.AppData;
import giant.model.UserItem;
import giant.utils.TimeUtils;
import giant.view.HackyViewPager;
import giant.view.LazyListView_v2;
import giant.view.RemoteImageView;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 特权缓存策略：读取时判断与缓存时间的间隔，超过规定间隔就重新请求数据
 */
public class PrivilegeActivity extends BaseActivity implements OnPageChangeListener, View.OnClickListener {

	/**
	 * Created in selectCategory over selectedEvents and matchedCategories, so refilling those
	 * lists changes what it shows; it stays null until selectCategory has run, hence the null
	 * checks in onClick.
	 */
	private PrivilegeEventAdapter privilegeAdapter;

	private TextView tag1Text;
	private TextView tag2Text;
	private TextView tag3Text;

	private ImageView tag1Badge;
	private ImageView tag2Badge;
	private ImageView tag3Badge;

	private LinearLayout tag1Layout;
	private LinearLayout tag2Layout;
	private LinearLayout tag3Layout;

	/**
	 * One dot per banner page, built by initIndicator; the disabled dot marks the current page.
	 */
	private ImageView[] pageIndicators;

	/**
	 * Index of the disabled dot; initIndicator resets it to 0 whenever the dots are rebuilt.
	 */
	private int currentPage;

	/**
	 * Number of banner pages, set by filterAds and loadBanner; it sizes pageIndicators and bounds
	 * updateIndicator.
	 */
	private int pageCount;

	private LayoutInflater inflater;

	/**
	 * sessionKey comes from AppData or a key file and is used in requestData to encrypt the token
	 * string.
	 */
	private CipherService cryptoHelper;
	private KeyRef sessionKey;

	/**
	 * All three are in seconds: the first cached event's expire time, the current epoch time, and
	 * their difference, as computed in loadData.
	 */
	private long cacheTime;
	private long nowTime;
	private long elapsedTime;

	/**
	 * Read from default preferences; loadPreferences may replace accountToken with the stored
	 * user's token.
	 */
	private String udid;
	private String accountUid;
	private String accountToken;

	private SharedPreferences preferences;

	/**
	 * All ads from the database; filterAds copies the current category's ads into adFilteredList.
	 */
	LinkedList adList;
	/**
	 * Ads of the selected category, shown as banner pages; filterAds clears and refills it.
	 */
	LinkedList adFilteredList = new LinkedList();
	/**
	 * All events from the database; categories holds all game types.
	 */
	LinkedList privilegeEvents;
	LinkedList cachedList;
	LinkedList categories;
	/**
	 * Game types whose id equals the id of some selected event, handed with selectedEvents to the
	 * list adapter.
	 */
	LinkedList matchedCategories = new LinkedList();
	/**
	 * Events of the current category; the adapter and GammApplication hold this same instance, so
	 * it is cleared and refilled rather than replaced.
	 */
	LinkedList selectedEvents = new LinkedList();
	/**
	 * Scratch lists for openPrivilege: first the current category's events, then those with the
	 * tapped id.
	 */
	private LinkedList tagEvents = new LinkedList();
	private LinkedList detailEvents = new LinkedList();

	private TextView titleView;
	private LazyListView_v2 privilegeList;
	private RemoteImageView bannerImage;
	private LinearLayout indicatorLayout;
	private HackyViewPager bannerPager;
	private View headerView;
	/**
	 * Replaced on every loadBanner call.
	 */
	private List<View> bannerViews;
	private List bannerUrls;
	private PrivilegePagerAdapter bannerAdapter;

	/**
	 * Gets message 49 from loadPreferences when no bound account exists; its handling is in
	 * PrivilegeHandler.
	 */
	private Handler handler = new PrivilegeHandler(this);

	/**
	 * Builds one banner page per ad image URL, or a single placeholder page showing the loading
	 * image when the list is null or empty. pageCount is set here only for a non-empty list, so on
	 * an empty list it keeps the value filterAds gave it. Example: 3 ads give 3 pages and
	 * pageCount 3.
	 */
	void loadBanner(LinkedList list) {

		bannerViews = new ArrayList<View>();
		bannerUrls = new ArrayList();

		if (list != null && list.size() > 0) {

			if (list != null && list.size() > 0) {

				for (int i = 0; i < list.size(); i++) {
					PrivilegeAd ad = (PrivilegeAd) list.get(i);
					bannerUrls.add(ad.getImageUrl());
				}
			}

			pageCount = bannerUrls.size();
		}

		if (bannerUrls != null && bannerUrls.size() > 0) {

			for (int i = 0; i < bannerUrls.size(); i++) {

				// Each page is inflated without a parent and gets the loading image as default
				// until the remote image arrives.
				View bannerView = inflater.inflate(R.layout.item_privilege_banner, null);
				bannerImage = (RemoteImageView) bannerView.findViewById(R.id.banner_image);
				bannerImage.setDefaultImage(R.drawable.gold_loading_banner);
				String uri = (String) bannerUrls.get(i);
				bannerImage.setImageUrl(uri);
				bannerImage.setCircleMode(false);

				bannerViews.add(bannerView);
			}

		} else {

			View bannerView = inflater.inflate(R.layout.item_privilege_banner, null);
			bannerImage = (RemoteImageView) bannerView.findViewById(R.id.banner_image);
			bannerImage.setDefaultImage(R.drawable.gold_loading_banner);
			bannerViews.add(bannerView);
		}

		// The adapter gets the same ad list as the pages; this activity listens for page changes
		// so the dot follows the page.
		bannerAdapter = new PrivilegePagerAdapter(bannerViews, this, list);
		bannerPager.setAdapter(bannerAdapter);
		bannerPager.setOnPageChangeListener(this);

	}

	/**
	 * Moves the disabled dot to position. Out-of-range positions and the current page are ignored.
	 * Example: pageCount 3, currentPage 0, position 2 enables dot 0, disables dot 2, and sets
	 * currentPage to 2.
	 */
	private void updateIndicator(int position) {

		if (position >= 0 && position <= pageCount - 1 && currentPage != position) {

			pageIndicators[currentPage].setEnabled(true);
			pageIndicators[position].setEnabled(false);
			currentPage = position;
		}
	}

	private void initViews() {

		inflater = getLayoutInflater();

		headerView = inflater.inflate(R.layout.item_privilege_header, null);

		bannerPager = (HackyViewPager) headerView.findViewById(R.id.banner_pager);

		privilegeList = (LazyListView_v2) findViewById(R.id.privilege_list);
		// The header with the banner pager is added here, before selectCategory sets the list
		// adapter.
		privilegeList.addHeaderView(headerView);

		titleView = (TextView) findViewById(R.id.main_title_text);

		tag1Layout = (LinearLayout) findViewById(R.id.privilege_tag_1);
		tag2Layout = (LinearLayout) findViewById(R.id.privilege_tag_2);
		tag3Layout = (LinearLayout) findViewById(R.id.privilege_tag_3);

		tag1Badge = (ImageView) findViewById(R.id.privilege_tag_1_badge);
		tag2Badge = (ImageView) findViewById(R.id.privilege_tag_2_badge);
		tag3Badge = (ImageView) findViewById(R.id.privilege_tag_3_badge);

		tag1Text = (TextView) findViewById(R.id.category_name_1);
		tag2Text = (TextView) findViewById(R.id.category_name_2);
		tag3Text = (TextView) findViewById(R.id.category_name_3);

		// 添加点击监听
		tag2Layout.setOnClickListener(this);
		tag1Layout.setOnClickListener(this);
		tag3Layout.setOnClickListener(this);
		titleView.setText("特权");

		cryptoHelper = CryptoProvider.getInstance();
		sessionKey = AppData.getInstance().getKey();

		// A key cached in AppData is reused; otherwise it is loaded from the public key file and
		// stored back in AppData. If loading throws, the trace is printed and sessionKey stays
		// null.
		if (sessionKey == null) { 
			try {
				sessionKey = cryptoHelper.loadKey(new File(StoragePaths.getPublicKeyPath(this)));
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			AppData.getInstance().setKey(sessionKey);
		}

		// Item taps are handled in PrivilegeItemClickListener.
		privilegeList.setOnItemClickListener(new PrivilegeItemClickListener(this));

		initSkin();

	}

	/**
	 * Reads the account identifiers, marks tab 1 selected, then branches on the bound-account
	 * count. Zero sends handler message 49 and loads nothing. Otherwise the user stored under udid
	 * supplies the token before loadData runs.
	 */
	private void loadPreferences() {

		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// Missing keys default to empty strings.
		udid = preferences.getString("udid", "");
		accountUid = preferences.getString("default_account_uid", "");
		accountToken = preferences.getString("default_account_token", "");

		tag1Layout.setBackgroundResource(R.drawable.privilege_tag_select_shape);

		int size = preferences.getInt("bind_account_current_size", 0);

		if (size == 0) {

			handler.sendEmptyMessage(49);
		} else {

			// The DAO is opened and closed around this single query; a null user keeps the token
			// from preferences.
			UserDao userDao = new UserDao(this);
			userDao.open();
			UserItem user = userDao.queryUser(udid);
			userDao.close();

			if (user != null) {
				accountToken = user.getUserToken();
			}

			loadData();
		}

	}

	/**
	 * Error dialog with cancel and login buttons; what each button does lives in the two listener
	 * classes.
	 */
	final void showConfirmDialog() {

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getText(R.string.text_error_title));
		dialog.setMessage(getText(R.string.text_password_undecrypt_message));
		dialog.setNegativeButton(getText(R.string.text_button_cancel), new PrivilegeCancelListener(this));
		dialog.setPositiveButton(getText(R.string.button_title_login), new PrivilegeLoginListener(this));
		dialog.show();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

		updateIndicator(position);

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Rebuilds the dots: one 15x15 ImageView per page, bottom-aligned in a new container, with the
	 * first dot disabled. With pageCount 0 the array is empty and the layout is left empty.
	 */
	final void initIndicator() {

		indicatorLayout = (LinearLayout) headerView.findViewById(R.id.indicator_layout);
		pageIndicators = new ImageView[pageCount];

		LinearLayout indicatorContainer = new LinearLayout(this);
		LinearLayout.LayoutParams indicatorLayoutParams = new LinearLayout.LayoutParams(15, 15);
		indicatorLayoutParams.gravity = Gravity.BOTTOM;

		indicatorLayout.removeAllViews();

		if (pageCount != 0) {

			for (int i = 0; i < pageCount; i++) {

				pageIndicators[i] = new ImageView(this);
				pageIndicators[i].setLayoutParams(indicatorLayoutParams);
				pageIndicators[i].setImageDrawable(getResources().getDrawable(R.drawable.indicator_default));
				pageIndicators[i].setScaleType(ScaleType.CENTER_INSIDE);
				// All dots share this one params object, so these margins, 3 on each side and 20
				// on the right, apply to every dot.
				indicatorLayoutParams.setMargins(3, 3, 20, 3);
				indicatorContainer.addView(pageIndicators[i], indicatorLayoutParams);
			}

			indicatorLayout.addView(indicatorContainer);

			currentPage = 0;
			pageIndicators[currentPage].setEnabled(false);

		}

	}

	/**
	 * Shows a category for the first time. It collects the matching events, publishes them to
	 * GammApplication and matches game types. It then builds the banner and dots, updates badges
	 * and creates the list adapter. selectedEvents is not cleared here; loadData's clearData has
	 * already emptied it.
	 */
	public void selectCategory(String categoryId) {

		for (int i = 0; i < privilegeEvents.size(); i++) {

			PrivilegeEvent event = (PrivilegeEvent) privilegeEvents.get(i);
			String eventGeneId = event.getCategory();

			if (eventGeneId != null && eventGeneId.equals(categoryId)) {
				selectedEvents.add(event);
			}
		}

		if (selectedEvents != null && selectedEvents.size() > 0) {
			GammApplication.getInstance().setPrivilegeEvents(selectedEvents);
			GammApplication.getInstance().setCurrentCategory(categoryId);
		}

		// A game type is kept when its id equals some selected event's id; the break adds each
		// game type at most once.
		for (Object obj : categories) {

			GameType gameType = (GameType) obj;
			String cateId = gameType.getId();

			for (int i = 0; i < selectedEvents.size(); i++) {

				PrivilegeEvent event = (PrivilegeEvent) selectedEvents.get(i);
				String eventGeneId = event.getId();

				if (eventGeneId != null && eventGeneId.equals(cateId)) {

					matchedCategories.add(gameType);

					break;
				}
			}
		}

		filterAds(categoryId);

		loadBanner(adFilteredList);

		initIndicator();

		try {
			// updateBadges runs filterCategory for "1", "2" and "3" in turn, so afterwards the
			// shared lists and the singleton's current category hold category "3".
			updateBadges();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// 刷新标志后重新筛选当前分类，列表才显示所选分类
		filterCategory(categoryId);

		privilegeAdapter = new PrivilegeEventAdapter(this, selectedEvents, matchedCategories);
		privilegeList.setAdapter(privilegeAdapter);

	}

	/**
	 * Handles a tapped privilege. From the singleton's events it keeps those of the current
	 * category, then those whose id is privilegeId. More than one match opens
	 * PrivilegeDetailActivity. Otherwise the first match opens WebPrivilegeItemActivity, is marked
	 * read in memory and in the database, and the list redraws. With no match, getFirst throws
	 * NoSuchElementException.
	 */
	public void openPrivilege(String privilegeId, String privilegeTitle) {

		LinkedList eventList = GammApplication.getInstance().getPrivilegeEvents();
		String currentUid = GammApplication.getInstance().getCurrentCategory();

		if (eventList != null && eventList.size() > 0) {

			// Both scratch lists are emptied first so repeated taps do not pile up earlier
			// matches.
			if (tagEvents != null && tagEvents.size() > 0) {
				tagEvents.clear();
			}

			if (detailEvents != null && detailEvents.size() > 0) {
				detailEvents.clear();
			}

			for (int i = 0; i < eventList.size(); i++) {
				PrivilegeEvent event = (PrivilegeEvent) eventList.get(i);
				String category = event.getCategory();

				if (category != null && category.equals(currentUid)) {
					tagEvents.add(event);
				}
			}

			for (int i = 0; i < tagEvents.size(); i++) {
				PrivilegeEvent event = (PrivilegeEvent) tagEvents.get(i);
				String id = event.getId();

				if (id != null && id.equals(privilegeId)) {
					detailEvents.add(event);
				}
			}

			Logger.getInstance().log(
					"PrivilegeActivity+++++++++++++++++++++++++" + "\\\\\\\\\\\\t" + "  mPrivilegeEventList = " + eventList.size() + "\t ");

			if (detailEvents != null) {

				if (detailEvents.size() > 1) {

					// The detail screen redoes the same two-stage filter from these extras and the
					// singleton.
					Intent intent = new Intent(PrivilegeActivity.this, PrivilegeDetailActivity.class);
					intent.putExtra("id_privilege_detail", privilegeId);
					intent.putExtra("name_privilege_detail", privilegeTitle);
					startActivity(intent);

				} else {

					PrivilegeEvent event = (PrivilegeEvent) (detailEvents.getFirst());

					String itemId = event.getItemId();
					String itemTitle = event.getName();

					Intent intent = new Intent(PrivilegeActivity.this, WebPrivilegeItemActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("privilege_item_id", itemId);
					bundle.putString("privilege_item_title", itemTitle);
					intent.putExtras(bundle);
					
					Logger.getInstance().log(
							"PrivilegeActivity+++++++++++++++++++++++++" + "\\\\\\\\\\\\t" + "  ID = " + itemId + "\t " + itemTitle);
					
					startActivity(intent);

					// The read mark is saved through PrivilegeInfoDao and the adapter is told to
					// redraw, so the row shows its read state.
					event.markRead(true);
					PrivilegeInfoDao.updateVisited(event);
					
					privilegeAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/** 查询缓存或请求数据 */
	public void loadData() {

		// clearData empties the lists in place; privilegeEvents is then replaced by the DAO
		// result.
		clearData();
		privilegeEvents = PrivilegeInfoDao.getAllInfos();

		if (privilegeEvents != null && privilegeEvents.size() > 0) {

			// The first cached event's expire time, in seconds, serves as the cache time; dividing
			// millis by 1000 puts nowTime in the same unit. Example: cacheTime 1000 and nowTime
			// 2900 give elapsed 1900, which is over 1800, so the data is requested again.
			cacheTime = ((PrivilegeEvent) (privilegeEvents.getFirst())).getExpireTime();
			nowTime = System.currentTimeMillis() / 1000;

			elapsedTime = nowTime - cacheTime;

			Logger.getInstance().log(
					"PrivilegeActivity+++++++++++++++++++++++++" + "\t    expiredTime==>" + elapsedTime + " \t "
							+ "\t REFRESH_CACHE_INTERVAL_MILLISECOND=> 1800");

			// 缓存超过1800秒则重新请求
			if (elapsedTime > 1800L) {

				requestData();

			} else {

				Logger.getInstance().log("PrivilegeActivity+++++++++++++++++++++++++" + "\t  loadData " + " from database>");

				// The cache is fresh, so ads and game types also come from the database, and
				// category "1" is shown.
				adList = PrivilegeAdDao.getAllAds();
				categories = GameTypeDao.loadGameTypes();

				if (privilegeEvents != null && privilegeEvents.size() > 0) {
					selectCategory("1");
				}
			}

		} else {

			requestData();
		}
	}

	/**
	 * Progress dialog for the network request; it is handed to AssistantApi and dismissed here
	 * only if building the request throws.
	 */
	ProgressDialog loadingDialog;

	/** 请求数据 */
	public void requestData() {

		// Without a network, only a failure toast is shown and nothing is requested.
		if (!NetworkUtil.isNetworkConnecting(this)) {
			ToastUtils.showTextToast(this, R.string.privilege_loading_failed_message);
		} else {

			loadingDialog = showProgressDialog(PrivilegeActivity.this, "", getString(R.string.wait_loading_privilege));
			long timestamp = TimeUtils.getCurrentTimeStamp();

			// Both plaintexts end with the same timestamp: val joins the current user's token, and
			// account joins accountUid.
			String val = UserItem.getCurrentUser().getUserToken() + timestamp;
			String account = accountUid + timestamp;

			// 取哈希值的前24位作为密钥
			String keyPart = HashUtil.md5Hex(accountToken).substring(0, 24);

			// 设置第一个密钥
			DesCipher2 desCipher = DesCipher2.getInstance();
			// The cipher singleton gets two keys before use: one built from the digest prefix of
			// accountToken, and a second crypt key taken from AppData.
			desCipher.setKey(desCipher.buildKey(keyPart));

			// 设置第二个密钥
			String key2 = AppData.getInstance().getCryptKey();
			desCipher.setCryptKey(key2);

			String encryptAccountEventsUrl;
			String encryptNowTimestampUrl;

			try {

				// The account string is DES-encrypted. The token string is encrypted with
				// sessionKey, Base64-encoded, then URL-encoded as UTF-8 so it can travel in a URL.
				// The result arrives in PrivilegeDataCallback.
				encryptAccountEventsUrl = desCipher.encrypt(account);
				byte[] data = cryptoHelper.encrypt(val.getBytes(), sessionKey);
				encryptNowTimestampUrl = Base64Util.encode(data);

				encryptNowTimestampUrl = URLEncoder.encode(encryptNowTimestampUrl, "utf-8");

				AssistantApi.loadEvents(PrivilegeActivity.this, udid, encryptAccountEventsUrl, encryptNowTimestampUrl, loadingDialog,
						new PrivilegeDataCallback(PrivilegeActivity.this));

			} catch (Exception e) {
				// Any failure while encrypting or starting the request dismisses the dialog and
				// shows the same toast as the offline case.
				e.printStackTrace();
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				ToastUtils.showTextToast(this, R.string.privilege_loading_failed_message);
			}
		}
	}

	/**
	 * Refills adFilteredList with ads whose category equals categoryId and sets pageCount to its
	 * size. With no ads loaded, pageCount becomes 0, so initIndicator draws no dots.
	 */
	public void filterAds(String categoryId) {

		if (adFilteredList != null && adFilteredList.size() > 0) {
			adFilteredList.clear();
		}

		if (adList != null && adList.size() > 0) {

			for (int j = 0; j < adList.size(); j++) {

				PrivilegeAd ad = (PrivilegeAd) adList.get(j);
				String adCategory = ad.getCategory();

				if (adCategory != null && adCategory.equals(categoryId)) {
					adFilteredList.add(ad);
				}
			}
		}

		pageCount = adFilteredList.size();
		Logger.getInstance().log("PrivilegeActivity+++++++++++++++++++++++++" + "\t  filterAd = " + adFilteredList.size() + "\t" + "mViewCount ==" + pageCount);
	}

	/** 筛选事件列表 */
	public void filterCategory(String categoryId) {

		// Same selection as selectCategory, but it clears first, so it can be called again and
		// again; the lists are emptied in place so the adapter and singleton keep seeing them.
		if (selectedEvents != null && selectedEvents.size() > 0) {
			selectedEvents.clear();
		}

		if (matchedCategories != null && matchedCategories.size() > 0) {
			matchedCategories.clear();
		}

		for (int i = 0; i < privilegeEvents.size(); i++) {

			PrivilegeEvent event = (PrivilegeEvent) privilegeEvents.get(i);
			String eventGeneId = event.getCategory();

			if (eventGeneId != null && eventGeneId.equals(categoryId)) {
				selectedEvents.add(event);
			}
		}

		// The singleton's current category changes only when an event matches; with no match it
		// keeps the previous id.
		if (selectedEvents != null && selectedEvents.size() > 0) {
			GammApplication.getInstance().setPrivilegeEvents(selectedEvents);
			GammApplication.getInstance().setCurrentCategory(categoryId);
		}

		if (categories != null && categories.size() > 0) {
			for (Object obj : categories) {

				GameType gameType = (GameType) obj;
				String cateId = gameType.getId();

				for (int i = 0; i < selectedEvents.size(); i++) {

					PrivilegeEvent event = (PrivilegeEvent) selectedEvents.get(i);
					String eventGeneId = event.getId();

					if (eventGeneId != null && eventGeneId.equals(cateId)) {
						Logger.getInstance().log(
								"PrivilegeActivity++++++++++++++++++++++++++++++++++++++" + cateId + "\t\t name = " + gameType.getName());
						matchedCategories.add(gameType);

						break;
					}
				}
			}
		}
	}

	/**
	 * Empties each data list in place; lists still null are skipped.
	 */
	public void clearData() {

		if (adList != null && adList.size() > 0) {
			adList.clear();
		}

		if (privilegeEvents != null && privilegeEvents.size() > 0) {
			privilegeEvents.clear();
		}

		if (cachedList != null && cachedList.size() > 0) {
			cachedList.clear();
		}

		if (matchedCategories != null && matchedCategories.size() > 0) {
			matchedCategories.clear();
		}

		if (selectedEvents != null && selectedEvents.size() > 0) {
			selectedEvents.clear();
		}

		if (adFilteredList != null && adFilteredList.size() > 0) {
			adFilteredList.clear();
		}

	}

	/**
	 * 刷新category未读标志数量
	 */
	public void updateBadges() {
		// For categories "1", "2" and "3" in turn, it refilters and counts unread events; a badge
		// is visible when its count is above 0. Example: category "2" with read flags true, false,
		// false counts 2, so tag2Badge is shown.
		int badgeCount = 0;

		filterCategory("1");

		if (selectedEvents != null && selectedEvents.size() > 0) {

			for (Object obj : selectedEvents) {
				PrivilegeEvent event1 = (PrivilegeEvent) obj;
				// isRead returns a Boolean that is unboxed here; a null value would throw
				// NullPointerException.
				badgeCount = event1.isRead().booleanValue() ? badgeCount : badgeCount + 1;
			}

		}

		if (badgeCount > 0) {
			tag1Badge.setVisibility(View.VISIBLE);
		} else {
			tag1Badge.setVisibility(View.GONE);
		}

		badgeCount = 0;

		filterCategory("2");

		if (selectedEvents != null && selectedEvents.size() > 0) {

			for (Object obj : selectedEvents) {
				PrivilegeEvent event1 = (PrivilegeEvent) obj;
				badgeCount = event1.isRead().booleanValue() ? badgeCount : badgeCount + 1;
			}

		}

		if (badgeCount > 0) {
			tag2Badge.setVisibility(View.VISIBLE);
		} else {
			tag2Badge.setVisibility(View.GONE);
		}

		badgeCount = 0;

		filterCategory("3");

		if (selectedEvents != null && selectedEvents.size() > 0) {

			for (Object obj : selectedEvents) {
				PrivilegeEvent event1 = (PrivilegeEvent) obj;
				badgeCount = event1.isRead().booleanValue() ? badgeCount : badgeCount + 1;
			}

		}

		if (badgeCount > 0) {
			tag3Badge.setVisibility(View.VISIBLE);
		} else {
			tag3Badge.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.privilege_tag_1:

			// filterAds must run before loadBanner and initIndicator because it sets
			// adFilteredList and pageCount.
			filterAds("1");

			loadBanner(adFilteredList);

			initIndicator();

			filterCategory("1");

			if (privilegeAdapter != null) {
				privilegeAdapter.notifyDataSetChanged();
			}
			
			Logger.getInstance().log(
					"PrivilegeActivity"
							+ "+++++++++++++++++++++++++" + "\t privilege_tag_1" + "  \t" + "1");

			tag1Layout.setBackgroundResource(R.drawable.privilege_tag_select_shape);
			tag2Layout.setBackgroundResource(R.drawable.privilege_tag_shape);
			tag3Layout.setBackgroundResource(R.drawable.privilege_tag_shape);

			tag1Text.setTextColor(getResources().getColor(R.color.red));
			tag2Text.setTextColor(getResources().getColor(R.color.black));
			tag3Text.setTextColor(getResources().getColor(R.color.black));

			// The count comes from the just-refiltered list, so any events opened in the meantime
			// are counted as read.
			int badgeCount = 0;

			if (selectedEvents != null && selectedEvents.size() > 0) {

				for (Object obj : selectedEvents) {
					PrivilegeEvent event = (PrivilegeEvent) obj;
					badgeCount = event.isRead().booleanValue() ? badgeCount : badgeCount + 1;
				}

			}

			if (badgeCount > 0) {
				tag1Badge.setVisibility(View.VISIBLE);
			} else {
				tag1Badge.setVisibility(View.GONE);
			}

			break;

		case R.id.privilege_tag_2:

			filterAds("2");

			loadBanner(adFilteredList);

			initIndicator();

			filterCategory("2");

			if (privilegeAdapter != null) {
				privilegeAdapter.notifyDataSetChanged();
			}
			
			Logger.getInstance().log(
					"PrivilegeActivity"
							+ "+++++++++++++++++++++++++" + "\t privilege_tag_2" + "\t" + "2");

			tag2Layout.setBackgroundResource(R.drawable.privilege_tag_select_shape);
			tag1Layout.setBackgroundResource(R.drawable.privilege_tag_shape);
			tag3Layout.setBackgroundResource(R.drawable.privilege_tag_shape);

			tag2Text.setTextColor(getResources().getColor(R.color.red));
			tag1Text.setTextColor(getResources().getColor(R.color.black));
			tag3Text.setTextColor(getResources().getColor(R.color.black));

			badgeCount = 0;

			if (selectedEvents != null && selectedEvents.size() > 0) {

				for (Object obj : selectedEvents) {
					PrivilegeEvent event = (PrivilegeEvent) obj;
					badgeCount = event.isRead().booleanValue() ? badgeCount : badgeCount + 1;
				}

			}

			if (badgeCount > 0) {
				tag2Badge.setVisibility(View.VISIBLE);
			} else {
				tag2Badge.setVisibility(View.GONE);
			}

			break;

		case R.id.privilege_tag_3:

			filterAds("3");

			loadBanner(adFilteredList);

			initIndicator();

			filterCategory("3");

			if (privilegeAdapter != null) {
				privilegeAdapter.notifyDataSetChanged();
			}

			tag3Layout.setBackgroundResource(R.drawable.privilege_tag_select_shape);
			tag2Layout.setBackgroundResource(R.drawable.privilege_tag_shape);
			tag1Layout.setBackgroundResource(R.drawable.privilege_tag_shape);

			tag3Text.setTextColor(getResources().getColor(R.color.red));
			tag2Text.setTextColor(getResources().getColor(R.color.black));
			tag1Text.setTextColor(getResources().getColor(R.color.black));

			badgeCount = 0;

			if (selectedEvents != null && selectedEvents.size() > 0) {

				for (Object obj : selectedEvents) {
					PrivilegeEvent event = (PrivilegeEvent) obj;
					badgeCount = event.isRead().booleanValue() ? badgeCount : badgeCount + 1;
				}

			}

			if (badgeCount > 0) {
				tag3Badge.setVisibility(View.VISIBLE);
			} else {
				tag3Badge.setVisibility(View.GONE);
			}

			break;

		default:
			break;
		}

	}

	/**
	 * The order matters: setContentView comes before initViews for findViewById, and initViews
	 * sets up the views and key that loadPreferences and loadData use.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_privilege);

		initViews();

		loadPreferences();

		ActivityManager.getInstance().addActivity(this);

	}

	@Override
	protected void onResume() {

		super.onResume();

	}

}
