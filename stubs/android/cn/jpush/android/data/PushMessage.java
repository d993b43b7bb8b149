// Stand-in for the JPush client SDK's pushed message (cn.jpush.android.data.PushMessage): the fields the
// SDK's notification, download and UI code read, built from the JSON that the push server sends.
package cn.jpush.android.data;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.util.DisplayUtils;
import cn.jpush.android.util.FloatWindowManager;
import cn.jpush.android.util.HttpDownloader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PushMessage implements Serializable {
	/** type: 0 url page, 1 rich content, 2 dialog. */
	public int type = -1;
	public String messageId, title, content, extras, appPackage, detailUrl, imageUrl, imagePath, pictureUrl,
			picturePath, styleImageUrl, dialogText, fileName, url, md5;
	public int builderId, richType = -1, iconType, flagType = 1, alertType, displayMode, actionState, listStyle,
			floatType, floatWidth, floatHeight, floatX = Integer.MIN_VALUE, remainingTries = -1;
	public boolean isCustomMessage, showAsNotification, detailLoaded, imageDownloaded, fullScreen, isNew = true,
			openExternal, notified, downloaded, finished;
	public List actions, entries;

	/** A message from the push server's JSON (the fields named as above; type selects the subclass). */
	public static PushMessage fromJson(JSONObject j) {
		int type = j.optInt("type", -1);
		PushMessage m = type == 0 ? new UrlPushMessage() : type == 1 ? new RichPushMessage()
				: type == 2 ? new PushDialogInfo() : j.has("extra") ? new ExtendedMessage() : new PushMessage();
		m.read(j);
		return m;
	}

	void read(JSONObject j) {
		type = j.optInt("type", -1);
		messageId = j.optString("messageId", null);
		title = j.optString("title", null);
		content = j.optString("content", null);
		extras = j.optString("extras", null);
		appPackage = j.optString("appPackage", null);
		detailUrl = j.optString("detailUrl", null);
		imageUrl = j.optString("imageUrl", null);
		pictureUrl = j.optString("pictureUrl", null);
		styleImageUrl = j.optString("styleImageUrl", null);
		dialogText = j.optString("dialogText", null);
		fileName = j.optString("fileName", null);
		url = j.optString("url", null);
		md5 = j.optString("md5", null);
		builderId = j.optInt("builderId");
		richType = j.optInt("richType", -1);
		iconType = j.optInt("iconType");
		flagType = j.optInt("flagType", 1);
		alertType = j.optInt("alertType");
		displayMode = j.optInt("displayMode");
		listStyle = j.optInt("listStyle");
		floatType = j.optInt("floatType");
		isCustomMessage = j.optBoolean("isCustomMessage");
		showAsNotification = j.optBoolean("showAsNotification");
		fullScreen = j.optBoolean("fullScreen");
		openExternal = j.optBoolean("openExternal");
		JSONArray e = j.optJSONArray("entries");
		if (e != null) {
			entries = new ArrayList();
			for (int i = 0; i < e.length(); i++) entries.add(fromJson(e.optJSONObject(i)));
		}
	}

	public String getUrl() {
		return url;
	}

	public String getFileMd5() {
		return md5;
	}

	public boolean hasSuffixedName() {
		return false;
	}

	public boolean hasPlainName() {
		return fileName != null && fileName.length() > 0;
	}

	public boolean isExtended() {
		return this instanceof ExtendedMessage;
	}

	public boolean isDialogType() {
		return this instanceof PushDialogInfo;
	}

	/** Loads the message's details (its JSON at detailUrl) into a new message; null when that fails. */
	public static PushMessage loadDetail(Context context, PushMessage msg) {
		byte[] body = HttpDownloader.download(msg.detailUrl, 2, 1000L, 1);
		try {
			return body == null ? null : fromJson(new JSONObject(new String(body, "UTF-8")));
		} catch (Exception e) {
			return null;
		}
	}

	/** Opens the message's screen. */
	public static void showMessage(Context context, PushMessage msg) {
		context.startActivity(DisplayUtils.createIntent(context, msg, false));
	}

	/** A click on the message's float window: the window goes and the message's screen opens. */
	public static void handleClick(Context context, PushMessage msg) {
		if (FloatWindowManager.floatWindow != null) FloatWindowManager.floatWindow.dismissFloat();
		showMessage(context, msg);
	}
}
