/*
 * Turns push messages into Android status-bar notifications and cancels them again.
 * dispatchNotification moves work off the push service thread. processNotification then loads
 * details and downloads images, and either broadcasts a rich message or calls showNotification.
 * showNotification sends custom messages through a PushNotificationBuilder with a broadcast click
 * intent, and builds other messages with buildNotification, posting them at once or after a
 * style-image download. Layout and drawable ids are read by reflection from classes found under
 * the app's package name, every literal text comes from a table filled by the static initializer,
 * and the shared pendingIds queue lets the oldest shown id be cancelled once a stored limit is
 * passed.
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.jpush.android.PushConstants;
import cn.jpush.android.data.CustomNotification;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.util.DisplayUtils;
import cn.jpush.android.util.FileSaver;
import cn.jpush.android.util.HttpDownloader;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.PathUtil;
import cn.jpush.android.util.PreferenceUtil;
import cn.jpush.android.util.StringUtil;
import cn.jpush.android.service.PushReceiver;
import cn.jpush.android.service.PushService;
import cn.jpush.android.service.ServiceInterface;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.zip.Adler32;

public final class NotificationHelper {
	
	/**
	 * Table of 36 entries, assigned once at the end of the static initializer; every key, action,
	 * service name and permission suffix used below is an index into it, so reordering entries
	 * changes behavior everywhere.
	 */
	private static final String[] strings;
	/**
	 * FIFO of ids posted by the custom-message path of showNotification; created in the static
	 * initializer, trimmed in showNotification and emptied by cancelPending.
	 */
	private static Queue pendingIds;
	/**
	 * Maps a message icon type to a drawable id: -1 reads an id through readStaticFields, 0, 2 and
	 * 3 pick fixed platform drawables, and any other value, including 1, keeps ic_menu_share.
	 */
	private static int getIconResource(int v) {
		HashMap hashMap ;
		int ret = android.R.drawable.ic_menu_share;
		switch (v) {
		case -1: {
			hashMap = NotificationHelper.readStaticFields(strings[20], new String[] { strings[19] });
			try {
				// If the map lacks the key, e is null and intValue throws; the catch sets ret to 0
				// so the star_big_on fallback below applies, as it does for a stored id of 0 or
				// less.
				Integer e = (Integer)hashMap.get(strings[19]);
				ret = e.intValue();
			} catch (Exception exception) {
				ret = 0;
				Logger.error();
			}
			if (ret <= 0) {
				ret = android.R.drawable.star_big_on;
			}
		}
			break;
		case 0: {
			ret = android.R.drawable.sym_action_email;
		}

			break;
		case 2: {
			ret = android.R.drawable.star_big_on;
		}

			break;
		case 3: {
			ret = android.R.drawable.ic_menu_gallery;
		}

			break;
		default:
			break;
		}
		return ret;
	}

    // notificationId=在别名或tag相同的情况下，取differentNum的值不同，可以达到id唯一
    public static int generateNotificationId(String userId, int differentNum)
    {
        // Same string always gives the same id, which is what lets cancelNotificationByKey and
        // cancelNotificationTag recompute ids without storing them; differentNum 1 shifts the id
        // by 13889152 so two variants of one key do not collide.
        int secondNotificationID = 0;
        if(TextUtils.isEmpty(userId)){
            Logger.debug();//userId为空,notificationId为0
            return 0;
        }//end of if

        Adler32 adler32 = new Adler32();
        byte[] data = userId.getBytes();
        adler32.update(data);
        // Adler-32 yields an unsigned 32-bit value, so the cast makes values at or above 2^31
        // negative; Math.abs folds them back.
        int notificationId = (int)adler32.getValue();
        notificationId = notificationId<0?Math.abs(notificationId):notificationId;
        secondNotificationID = 13889152 * differentNum;
        // The sum can pass Integer.MAX_VALUE: a checksum of 2,140,000,000 plus 13,889,152 wraps to
        // -2,141,078,144, which the check below turns into 2,141,078,144.
        notificationId = notificationId + secondNotificationID;

        if(notificationId <0){
            notificationId = Math.abs(notificationId);
        }

        return notificationId ;

    }
    
	public static Notification buildNotification(Context context,
			int notificationId, Intent notificationIntent,
			PushMessage pushMessage, boolean dd, boolean flag) {
		PackageManager packagemanager;
		int result;
		// dd asks for the app's own launcher icon; result stays -1 when dd is false or the package
		// lookup fails, so the icon then comes from iconType.
		if (dd) {
			Logger.debug();
			try {
				packagemanager = context.getPackageManager();
				PackageInfo packageInfo = packagemanager.getPackageInfo(
						context.getPackageName(), 256);
				result = packageInfo.applicationInfo.icon;
			} catch (PackageManager.NameNotFoundException e) {
				result = -1;
				Logger.severe();
			}
		} else {
			result = -1;
		}

		int j;
		if (result < 0) {
			j = getIconResource(pushMessage.iconType);
		} else {
			j = result;
		}
		Notification notification = new Notification();
		notification.when = System.currentTimeMillis();
		notification.icon = j;
		notification.tickerText = pushMessage.content;
		notification.flags = getNotificationFlags(pushMessage.flagType);
        int defaults;
		// alertType picks Notification defaults: 0 gives DEFAULT_ALL (-1), 1 DEFAULT_SOUND, 2
		// DEFAULT_VIBRATE, and 3 or any other value DEFAULT_LIGHTS.
		switch (pushMessage.alertType) {
            case 0:
                defaults = -1;
                break;

            case 1:
                defaults = 1;
                break;

            case 2:
                defaults = 2;
                break;

            case 3:
                defaults = 4;
                break;

            default:
                defaults = 4;
                break;

		}
		notification.defaults = defaults;
		
		PendingIntent pendingIntent = null;
		// flag chooses a broadcast target (used when the message has actions) or an activity
		// target; notificationId as request code gives each notification its own PendingIntent,
		// and FLAG_UPDATE_CURRENT replaces extras when an id is reused.
		if (flag) {
			pendingIntent = PendingIntent.getBroadcast(context, notificationId,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			pendingIntent = PendingIntent.getActivity(context, notificationId,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}

		// With a local image, the notification uses a custom RemoteViews layout whose layout id
		// and image view id are both read by reflection; a failed decode, a missing id or any
		// exception returns null instead of a notification.
		if (!StringUtil.isEmpty(pushMessage.imagePath)) {

			try {
				Bitmap bitmap = BitmapFactory
						.decodeFile(pushMessage.imagePath);
				if (bitmap != null) {
					Integer integer = null;
					Integer integer1 = null;
					HashMap hashMap = NotificationHelper
							.readStaticFields(strings[27], new String[] { strings[30] });
					integer = (Integer) hashMap.get(strings[30]);
					HashMap hashMap2 = NotificationHelper
							.readStaticFields(strings[29], new String[] { strings[28] });
					integer1 = (Integer) hashMap2.get(strings[28]);

					// An absent or non-positive id means the layout or the image view cannot be
					// addressed, so no notification is produced.
					if ((integer == null) || (integer1 == null) || (integer.intValue() <= 0)
							|| (integer1.intValue() <= 0)) {
						Logger.warn();
						notification = null;
					} else {

						RemoteViews remoteViews = new RemoteViews(
								context.getPackageName(), integer1.intValue());
						remoteViews.setImageViewBitmap(integer.intValue(),
								bitmap);
						notification.contentView = remoteViews;
						notification.contentIntent = pendingIntent;
					}
				} else {
					Logger.warn();
					notification = null;
				}
			} catch (Exception e) {
				Logger.printException();
				notification = null;
			}
			
		} else {
			// recoverBuilder rebuilds a Builder from the notification filled in above, so icon,
			// ticker, flags, defaults and when carry over before title, text and click intent are
			// added; it needs API level 24 or later.
			notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle(pushMessage.title)
					.setContentText(pushMessage.content).setContentIntent(pendingIntent).build();
		}
		return notification;
		
	}
	
	/**
	 * Loads the class named by the app package plus strings[17], takes the first nested class
	 * whose name contains keyword, and reads each listed static int field into a map keyed by
	 * field name. Returns an empty map when no nested class matches or reflection fails early, and
	 * a partial map if it fails midway; empty keyword or fields throws NullPointerException.
	 */
	public static HashMap readStaticFields(String keyword, String[] fields) {
		if ((StringUtil.isEmpty(keyword)) || (fields == null)
				|| (fields.length == 0)) {
			throw new NullPointerException(strings[18]); //此方法不能传入空参数
		}
		HashMap hashMap = new HashMap();
		try {
			Class localClass = Class.forName(new StringBuilder()
					.append(PushConstants.appContext.getPackageName()).append(strings[17])
					.toString());
			for (Class innerClass : localClass.getDeclaredClasses()) {

				if (!innerClass.getName().contains(keyword)) {
					continue;
				}

				for (String str : fields) {
					// getInt ignores its argument for static fields, so passing the field name
					// does not affect the read.
					hashMap.put(str,
							Integer.valueOf(innerClass
									.getDeclaredField(str).getInt(str)));
				}
				return hashMap;
			}
		} catch (Exception exception) {
			Logger.printException();
		}
		return hashMap;
	}

	/**
	 * Polls until the queue is empty and cancels each id, so afterwards the queue holds nothing.
	 */
	public static void cancelPending(Context ctx) {
		while (true) {
			Integer pendingId = (Integer) pendingIds.poll();
			if (null != pendingId) {
				cancelNotification(ctx, pendingId.intValue());
			} else {
				return;
			}
		}
	}

	public static void cancelNotification(Context ctx, int notificationId) {
		new StringBuilder(strings[25]).append(notificationId).toString();
		Logger.debug();
		// A null ctx falls back to the shared application context; the same holds in the two
		// cancel methods below.
		if (null == ctx) {
			ctx = PushConstants.appContext;
		}
		NotificationManager notificationManager = (NotificationManager) ctx
				.getSystemService(strings[12]);
		notificationManager.cancel(notificationId);
	}

	public static void cancelNotificationByKey(Context ctx, String key) {
		new StringBuilder(strings[24]).append(key).toString();
		Logger.debug();
		if (null == ctx) {
			ctx = PushConstants.appContext;
		}
		NotificationManager notificationManager = (NotificationManager) ctx
				.getSystemService(strings[12]);
		// Cancels both id variants, differentNum 0 and 1, that generateNotificationId can give for
		// the key.
		notificationManager.cancel(generateNotificationId(key, 0));
		notificationManager.cancel(generateNotificationId(key, 1));
	}

	public static void cancelNotificationTag(Context ctx, String tag, int i) {
		new StringBuilder(strings[31]).append(tag).toString();
		Logger.debug();
		if (null == ctx) {
			ctx = PushConstants.appContext;
		}
		NotificationManager notificationManager = (NotificationManager) ctx
				.getSystemService(strings[12]);
		// Only the differentNum 0 variant of the tag's id is cancelled.
		notificationManager.cancel(generateNotificationId(tag, 0));
	}

	public static void dispatchNotification(final Context context,
			final PushMessage msg) {
		// On the push service thread, NotificationTask runs the work on a new thread so the
		// downloads in processNotification do not block that thread; from any other thread the
		// caller runs it inline and waits for them.
		if (Thread.currentThread().getId() == PushService.serviceThreadId) {
			Logger.info();
			new Thread(new NotificationTask(context, msg)).start(); //处理message
			return;
		} else {
			NotificationHelper.processNotification(context, msg);
			return;
		}
	}
	
	public static void showNotification(Context mcontext, PushMessage sd, boolean isLocal, boolean local) {
		Logger.verbose();
		NotificationManager mnotExample = (NotificationManager) mcontext
				.getSystemService(strings[12]);
		// The id always comes from messageId with variant 0, so a repeated messageId replaces the
		// earlier notification.
		int notification_Id = NotificationHelper.generateNotificationId(
				sd.messageId, 0);
		String nolarredMapKey = null;
		if ((sd.isCustomMessage) && (sd.showAsNotification)) {
			NotificationManager mnotErom = (NotificationManager) mcontext
					.getSystemService(strings[12]);
			String content = sd.content;
			String title = sd.title;
			String msgID = sd.extras;
			String sappkey = sd.appPackage;

			if (StringUtil.isEmpty(sappkey)) {
				sappkey = mcontext.getPackageName();
			}
			HashMap hashMap = new HashMap();
			hashMap.put(strings[15], content);

			if (!TextUtils.isEmpty(title)) {
				hashMap.put(strings[9], title);
			}		
			if (!StringUtil.isEmpty(msgID)) {
				hashMap.put(strings[0], msgID);
			}			
			// Empty content posts nothing and only broadcasts; id 0 makes putMapExtras leave out
			// the id extra.
			if (StringUtil.isEmpty(content))
			{
				sendNotificationBroadcast(mcontext, hashMap, 0, "", sappkey);
			}
			else
			{
				PushNotificationBuilder pushNotificationBuilder = JPushInterface
						.getNotificationBuilder(sd.builderId);
				nolarredMapKey = pushNotificationBuilder.getExtraInfo();
				Notification ifog = pushNotificationBuilder.buildNotification(content,
						hashMap);
				
				if ((ifog != null) && (!StringUtil.isEmpty(content))) {
					Logger.debug(strings[1], strings[2]);
					Intent intent = null;
					// When PushReceiver is declared, the click intent targets it explicitly and
					// its action ends in a random UUID; because the PendingIntent below uses
					// request code 0 and no flags, a distinct action is what keeps each click from
					// returning an earlier PendingIntent with old extras.
					if (DisplayUtils.isReceiverDeclared(mcontext, PushReceiver.class
							.getCanonicalName())) {
						intent = new Intent(new StringBuilder(strings[13])
								.append(UUID.randomUUID().toString()).toString());
						intent.setClass(mcontext, PushReceiver.class);
					} else {
						Logger.info();
						intent = new Intent(strings[5]);
						intent.addCategory(sappkey);
					}
					putMapExtras(intent, hashMap, notification_Id);
					intent.putExtra(strings[15], content);
					intent.putExtra(strings[7], sappkey);
					if (!StringUtil.isEmpty(nolarredMapKey)) {
						intent.putExtra(strings[11], nolarredMapKey);
					}

					PendingIntent contentIntent = PendingIntent.getBroadcast(
							mcontext, 0, intent, 0);
					ifog.contentIntent = contentIntent;

					// Only the default builder gets the message's flag type, plus DEFAULT_SOUND
					// and DEFAULT_VIBRATE (0x3) when it set no defaults; customized builders keep
					// their own settings.
					if (!JPushInterface.isBuilderCustomized(sd.builderId)) {
						ifog.flags = getNotificationFlags(sd.flagType);
						if (ifog.defaults == 0) {
							ifog.defaults |= 0x3;
						}

					}

					new StringBuilder(strings[16]).append(ifog.defaults).toString();
					Logger.info();

					// An id is queued once; when the queue then exceeds the stored limit
					// (Integer.MAX_VALUE when none is stored), the oldest id is removed and
					// cancelled. Example: limit 2, queue A,B, posting C gives A,B,C, so A is
					// cancelled. At most one id is added per call, so at most one is removed.
					if (!pendingIds.contains(notification_Id)) {
						pendingIds.offer(notification_Id);
					}
					if (pendingIds.size() > PreferenceUtil.getInt(mcontext, strings[6], 2147483647)) {
						try {
							Integer pendingId = (Integer) pendingIds.poll();
							// Id 0, given by an empty messageId, is removed from the queue without
							// a cancel call.
							if (pendingId != 0) {
								mnotErom.cancel(pendingId.intValue());
							}
						} catch (Exception e) {
							Logger.error();
						}

					}

					// Posting comes after trimming the queue, and the report and broadcast follow
					// only once notify has been called.
					mnotErom.notify(notification_Id, ifog);
					ServiceInterface.reportAction(sd.messageId, 1018, mcontext);
					sendNotificationBroadcast(mcontext, hashMap, 
							notification_Id, nolarredMapKey, sappkey);
				} else {
					Logger.warn(strings[1], strings[10]); //如果没有显示notification，就不发送广播
					return;
				}
			}
		} else {
			Notification notification = null;

			// Without actions, the click intent from DisplayUtils opens an activity; with actions,
			// the whole message rides in the intent and the click goes out as a broadcast.
			if ((sd.actions == null) || (sd.actions.size() <= 0)) {
				Intent clickIntent = DisplayUtils.createIntent(mcontext, sd, local);
				notification = NotificationHelper.buildNotification(mcontext,
						notification_Id, clickIntent, sd, isLocal,
						false);
			} else {
				Intent intent = new Intent();
				intent.putExtra(strings[4], sd);
				intent.setAction(strings[8]);
				intent.addCategory(strings[3]);

				notification = NotificationHelper.buildNotification(mcontext,
						notification_Id, intent, sd, isLocal,
						true);

			}
			if (sd instanceof CustomNotification) {
				CustomNotification est = (CustomNotification) sd;
				est.customContent.length();
			}
			
			if (notification == null) {
				Logger.warn();
			} else if ((isLocal) || (TextUtils.isEmpty(sd.styleImageUrl))) {
				ServiceInterface.reportAction(sd.messageId, 1018, mcontext);
				mnotExample.notify(notification_Id, notification);
			} else {
				NotificationHandler hler = new NotificationHandler(
						mcontext.getMainLooper(), notification, mnotExample);
				String fileSavePath = mcontext.getFilesDir().getAbsolutePath()
						+ strings[14];
				String bigPictureUrl = sd.styleImageUrl;
				DownloadCallback downloadCallback = new DownloadCallback(hler,
						notification_Id, sd);

				HttpDownloader.downloadAsync(bigPictureUrl, fileSavePath, downloadCallback);
			}

		}
		
	}

	public static void processNotification(Context ctx, PushMessage msg) {
		// A detail URL not yet loaded is fetched first; a failed load drops the message so nothing
		// is shown or broadcast.
		if ((!StringUtil.isEmpty(msg.detailUrl)) && (!msg.detailLoaded)) {
			PushMessage custom = PushMessage.loadDetail(ctx, msg);
			if (custom == null) {
				Logger.error();
				msg = null;
			} else {
				custom.detailLoaded = true;
			}
		}
		if (msg != null) {
			// Rich messages (richType 0 or more) get their picture saved and are broadcast inside
			// this app's own package; others get their large icon saved and are shown. A null from
			// either download stops the flow.
			if (msg.richType >= 0) {
				PushMessage notification = downloadBigPicture(ctx, msg);
				if (notification != null) {
					Intent intent = new Intent();
					intent.setAction(strings[26]);
					intent.setPackage(ctx.getPackageName());
					intent.putExtra(strings[4], notification);
					ctx.sendBroadcast(intent);
				}
			} else {
				PushMessage message = null;
				message = downloadLargeIcon(ctx, msg);

				if (message != null) {
					// isLocal false skips the app-icon lookup in buildNotification and lets a
					// style image be downloaded.
					showNotification(ctx, msg, false, false);
				}
			}
		}
	}

	private static PushMessage downloadLargeIcon(Context appContext,
			PushMessage notification) {
		// Returns the message unchanged when it has no image URL or the image was already saved;
		// otherwise downloads it, saves it under the message's directory, and records imagePath
		// and imageDownloaded, or returns null on any failure.
		if ((!StringUtil.isEmpty(notification.imageUrl))
				&& (!notification.imageDownloaded)) {
			Logger.info();
			byte[] mb = HttpDownloader.download(notification.imageUrl,
					5, 5000L, 4);

			if (mb != null) {
				try {
					int lastIndex = notification.imageUrl.lastIndexOf("");
					String imgName = notification.imageUrl.substring(lastIndex + 1);
					String messageDir = PathUtil.getMessageDir(appContext,
							notification.messageId);
					String savePath = messageDir
							+ imgName;
					// The file is written only when its resolved path lies under messageDir; any
					// other path counts as a failed save and drops the message.
					if (isInsideDir(messageDir, savePath)
							&& FileSaver.save(savePath, mb, appContext)) {

						notification.imagePath = savePath;
						notification.imageDownloaded = true;
						new StringBuilder(strings[21]).append(savePath).toString();
						Logger.verbose();
					} else {
						Logger.error();
						notification = null;
					}
				} catch (Exception exception) {
					Logger.severe();
					notification = null;
				}
			} else {
				new StringBuilder(strings[22]).append(notification.imageUrl).toString();
				Logger.warn();
				notification = null;
			}
		}
		return notification;
	}	
	//下载大的图片
	private static PushMessage downloadBigPicture(Context appContext,
			PushMessage newPushMessage) {

		// Works like downloadLargeIcon on pictureUrl and picturePath, but has no downloaded flag,
		// so each call downloads again; an empty pictureUrl returns the message unchanged.
		if (!StringUtil.isEmpty(newPushMessage.pictureUrl)) {
			Logger.info();

			byte[] bigPictureData = HttpDownloader
					.download(newPushMessage.pictureUrl, 5, 5000L,
							4);
			// bigPicturedata 图片以字节的形式
			if (bigPictureData != null) {
				try {
					int lastIndex = newPushMessage.pictureUrl.lastIndexOf("");

					String imgName = newPushMessage.pictureUrl.substring(lastIndex + 1);

					String messageDir = PathUtil.getMessageDir(appContext,
							newPushMessage.messageId);
					String savePath = messageDir
							+ imgName;

					if (isInsideDir(messageDir, savePath)
							&& FileSaver.save(savePath,
							bigPictureData, appContext)) {
						newPushMessage.picturePath = savePath;
						new StringBuilder(strings[21]).append(savePath).toString();
						Logger.verbose();
					} else {
						Logger.error();
						newPushMessage = null;
					}

				} catch (Exception e) {
					Logger.severe();
					newPushMessage = null;
				}
			} else {
				new StringBuilder(strings[35]).append(newPushMessage.picturePath).toString();
				Logger.warn();
				newPushMessage = null;
			}
		}
		return newPushMessage;
	}

	private static boolean isInsideDir(String dir, String path) throws IOException {
		// Canonical paths resolve ".." segments and symbolic links before comparing; the appended
		// separator stops a sibling such as /a/bc from matching /a/b, and a path equal to dir
		// itself returns false. An IOException here reaches the callers' catch blocks, which
		// return null.
		String base = new File(dir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		return target.startsWith(base + File.separator);
	}

	/**
	 * Broadcasts the message extras to the app's category with a permission named by the key plus
	 * strings[34], so only receivers holding that permission get it.
	 */
	private static void sendNotificationBroadcast(Context appContext, Map extra,
			int noticeId, String nolarredMapKey, String key) {
		Logger.debug(strings[1], strings[33]);

		Intent intent = new Intent(strings[32]);
		putMapExtras(intent, extra, noticeId);
		if (!StringUtil.isEmpty(nolarredMapKey)) {
			intent.putExtra(strings[11], nolarredMapKey);
		}
		intent.addCategory(key);
		appContext.sendBroadcast(intent, new StringBuilder().append(key).append(strings[34]).toString());
	}

	private static void putMapExtras(Intent intent, Map extras, int notificationId) {

		// Every key and value is cast to String; the maps built in showNotification hold only
		// String values.
		for (Object key : extras.keySet()) {

			intent.putExtra((String) key, (String) extras.get(key));
		}
		// Id 0 means nothing was posted, so no id extra is added.
		if (notificationId != 0) {
			intent.putExtra(strings[23], notificationId);
		}
	}

	/**
	 * Flag type 1 makes the notification clear on tap, 2 keeps it from being cleared, and any
	 * other value only shows lights.
	 */
	private static int getNotificationFlags(int pushMessageFlag) {
		int notificationFlag = Notification.FLAG_SHOW_LIGHTS;//1
		switch (pushMessageFlag) {
		case 1:
			notificationFlag = Notification.FLAG_AUTO_CANCEL; //16
			break;
		case 2:
			notificationFlag = Notification.FLAG_NO_CLEAR; //32
			break;
		default:
			break;
		}
		return notificationFlag;
	}
	
	
	// decodes the string table one entry per stage
	static {
		// stage starts at -1, so the default branch fills slot 0 first; each case stores into slot
		// and moves slot and stage on by one, until case 34 fills slot 35, publishes the table and
		// creates pendingIds. Neither field is set until all 36 slots are filled.
		String[] decoded = new String[36];
		int slot = 0;
		String tempString = "";
		int stage = -1;
		nextString:
		while (true) {
			char[] arrayOfChar = tempString.toCharArray();
			int length = arrayOfChar.length;
			int pos = 0;
			int decodedFlag;
			if (length == 1) {
				decodedFlag = 0;
			} else {
				decodedFlag = 1;
			}
			// Each pass XORs one character and advances pos; the length check then stores the
			// finished string once pos reaches length, so every character is changed exactly once.
			while (true) {
				if (decodedFlag == 0) {
					int keyIndex = pos;
					char[] chars = arrayOfChar;
					for (;;) {
						char ch = chars[pos];
						int key;
						// The key repeats every five positions; index 7, for example, gives 7 % 5
						// = 2 and key 116.
						switch (keyIndex % 5) {
						case 0:
							key = 110;
							break;
						case 1:
							key = 42;
							break;
						case 2:
							key = 116;
							break;
						case 3:
							key = 58;
							break;
						default:
							key = 96;
							break;
						}

						chars[pos] = (char) (key ^ ch);
						pos = keyIndex + 1;

						if (length != 0) {
							break;
						}
						chars = arrayOfChar;
						keyIndex = pos;
						pos = length;
					}
					decodedFlag = 1;
					continue;
				}
				if (length <= pos) {
					// intern makes equal entries share one String instance.
					String str = new String(arrayOfChar).intern();
					switch (stage) {
					case 0:
						decoded[slot] = str;
						slot = 2;
						tempString = "";
						stage = 1;
						continue nextString;
					case 1:
						decoded[slot] = str;
						slot = 3;
						tempString = "";
						stage = 2;
						continue nextString;
					case 2:
						decoded[slot] = str;
						slot = 4;
						tempString = "";
						stage = 3;
						continue nextString;
					case 3:
						decoded[slot] = str;
						slot = 5;
						tempString = "";
						stage = 4;
						continue nextString;
					case 4:
						decoded[slot] = str;
						slot = 6;
						tempString = "";
						stage = 5;
						continue nextString;
					case 5:
						decoded[slot] = str;
						slot = 7;
						tempString = "";
						stage = 6;
						continue nextString;
					case 6:
						decoded[slot] = str;
						slot = 8;
						tempString = "";
						stage = 7;
						continue nextString;
					case 7:
						decoded[slot] = str;
						slot = 9;
						tempString = "";
						stage = 8;
						continue nextString;
					case 8:
						decoded[slot] = str;
						slot = 10;
						tempString = "";
						stage = 9;
						continue nextString;
					case 9:
						decoded[slot] = str;
						slot = 11;
						tempString = "";
						stage = 10;
						continue nextString;
					case 10:
						decoded[slot] = str;
						slot = 12;
						tempString = "";
						stage = 11;
						continue nextString;
					case 11:
						decoded[slot] = str;
						slot = 13;
						tempString = "";
						stage = 12;
						continue nextString;
					case 12:
						decoded[slot] = str;
						slot = 14;
						tempString = "";
						stage = 13;
						continue nextString;
					case 13:
						decoded[slot] = str;
						slot = 15;
						tempString = "";
						stage = 14;
						continue nextString;
					case 14:
						decoded[slot] = str;
						slot = 16;
						tempString = "";
						stage = 15;
						continue nextString;
					case 15:
						decoded[slot] = str;
						slot = 17;
						tempString = "";
						stage = 16;
						continue nextString;
					case 16:
						decoded[slot] = str;
						slot = 18;
						tempString = "";
						stage = 17;
						continue nextString;
					case 17:
						decoded[slot] = str;
						slot = 19;
						tempString = "";
						stage = 18;
						continue nextString;
					case 18:
						decoded[slot] = str;
						slot = 20;
						tempString = "";
						stage = 19;
						continue nextString;
					case 19:
						decoded[slot] = str;
						slot = 21;
						tempString = "";
						stage = 20;
						continue nextString;
					case 20:
						decoded[slot] = str;
						slot = 22;
						tempString = "";
						stage = 21;
						continue nextString;
					case 21:
						decoded[slot] = str;
						slot = 23;
						tempString = "";
						stage = 22;
						continue nextString;
					case 22:
						decoded[slot] = str;
						slot = 24;
						tempString = "";
						stage = 23;
						continue nextString;
					case 23:
						decoded[slot] = str;
						slot = 25;
						tempString = "";
						stage = 24;
						continue nextString;
					case 24:
						decoded[slot] = str;
						slot = 26;
						tempString = "";
						stage = 25;
						continue nextString;
					case 25:
						decoded[slot] = str;
						slot = 27;
						tempString = "";
						stage = 26;
						continue nextString;
					case 26:
						decoded[slot] = str;
						slot = 28;
						tempString = "";
						stage = 27;
						continue nextString;
					case 27:
						decoded[slot] = str;
						slot = 29;
						tempString = "";
						stage = 28;
						continue nextString;
					case 28:
						decoded[slot] = str;
						slot = 30;
						tempString = "";
						stage = 29;
						continue nextString;
					case 29:
						decoded[slot] = str;
						slot = 31;
						tempString = "";
						stage = 30;
						continue nextString;
					case 30:
						decoded[slot] = str;
						slot = 32;
						tempString = "";
						stage = 31;
						continue nextString;
					case 31:
						decoded[slot] = str;
						slot = 33;
						tempString = "";
						stage = 32;
						continue nextString;
					case 32:
						decoded[slot] = str;
						slot = 34;
						tempString = "";
						stage = 33;
						continue nextString;
					case 33:
						decoded[slot] = str;
						slot = 35;
						tempString = "";
						stage = 34;
						continue nextString;
					case 34:
						decoded[slot] = str;
						strings = decoded;
						NotificationHelper.pendingIds = new LinkedList();
						break nextString;
					default:
						decoded[slot] = str;
						slot = 1;
						tempString = "";
						stage = 0;
						continue nextString;
					}
				}
				decodedFlag = 0;
			}
		}
	}
}
