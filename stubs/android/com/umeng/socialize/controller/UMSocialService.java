// Stand-in for the Umeng social-share SDK (com.umeng.socialize.controller.UMSocialService), which
// no registry serves. openShare shows the share panel (a list dialog of the configured platforms);
// the platform chosen there takes the post (kept in `posts`, as no platform server can be reached)
// and the registered SnsPostListeners hear onStart and onComplete with status 200. An entry whose
// handler has an OnCustomPlatformClickListener is handed to that listener instead.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.CallbackConfig;
import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMWXHandler;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {
	/** The posts made so far, oldest first, each as "PLATFORM:text". */
	public static final List<String> posts = new ArrayList<String>();
	public static final int STATUS_OK = 200;

	private final String descriptor;
	private final SocializeConfig config = new SocializeConfig();
	private final List<CallbackConfig.ICallbackListener> listeners = new ArrayList<CallbackConfig.ICallbackListener>();
	private String shareContent;
	private UMImage shareImage;
	private QQShareContent qqShareContent;

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareImage(UMImage image) {
		shareImage = image;
	}

	public void setShareMedia(QQShareContent content) {
		qqShareContent = content;
	}

	public void registerListener(CallbackConfig.ICallbackListener listener) {
		listeners.add(listener);
	}

	public void openShare(Activity activity, boolean forceLogin) {
		final List<SHARE_MEDIA> platforms = config.getPlatforms();
		String[] labels = new String[platforms.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = platforms.get(i).getLabel();
		}
		new AlertDialog.Builder(activity).setItems(labels, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				share(platforms.get(which));
			}
		}).show();
	}

	private void share(SHARE_MEDIA platform) {
		SocializeEntity entity;
		if (platform == SHARE_MEDIA.QQ && qqShareContent != null) {
			entity = new SocializeEntity(descriptor, qqShareContent.getShareContent(), qqShareContent.getShareImage());
		} else {
			entity = new SocializeEntity(descriptor, shareContent, shareImage);
		}
		SnsPostListener dispatcher = new SnsPostListener() {
			@Override
			public void onStart() {
				for (CallbackConfig.ICallbackListener listener : new ArrayList<CallbackConfig.ICallbackListener>(listeners)) {
					if (listener instanceof SnsPostListener) {
						((SnsPostListener) listener).onStart();
					}
				}
			}

			@Override
			public void onComplete(SHARE_MEDIA media, int status, SocializeEntity done) {
				for (CallbackConfig.ICallbackListener listener : new ArrayList<CallbackConfig.ICallbackListener>(listeners)) {
					if (listener instanceof SnsPostListener) {
						((SnsPostListener) listener).onComplete(media, status, done);
					}
				}
			}
		};
		UMWXHandler wxHandler = config.getWXHandler(platform);
		if (wxHandler != null && wxHandler.getListener() != null) {
			wxHandler.getListener().onClick(new CustomPlatform(platform), entity, dispatcher);
			return;
		}
		dispatcher.onStart();
		synchronized (posts) {
			posts.add(platform + ":" + entity.getShareContent());
		}
		dispatcher.onComplete(platform, STATUS_OK, entity);
	}
}
