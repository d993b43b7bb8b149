/*
 * Handles the server reply to an avatar upload and reports through the activity's two handlers. A
 * null body sends NOTIFY_NETWORK_STATUS to getinfoResultHandler, and a nonzero code forwards
 * strInfo there to be toasted. On code 0 the bitmap becomes the app-wide avatar. If nickName is
 * non-empty, the bitmap is also cached in memory and written as a PNG to the disk cache file for
 * that key. avatarResultHandler then receives NOTIFY_REFRESH_UI to redraw the avatar view.
 */
package giant.activity.usermanage;

import android.graphics.Bitmap;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import com.galbevel.lib.http.Callback;

import giant.account.AppData;
import giant.image.FileCache;
import giant.image.MemoryCache;

import com.galbevel.lib.loading.StoragePaths;

import giant.utils.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** Avatar upload callback */
class AvatarUploadCallback implements Callback {

    final DefaultUserDetailInfoActivity activity;

    /**
     * The uploaded bitmap; it is stored locally only after the server answers with code 0.
     */
    final Bitmap bitmap;

    AvatarUploadCallback(DefaultUserDetailInfoActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    public void onError(Exception exception) {
    }

    public void onSuccess(String data) {
        if (data == null) {
            activity.getinfoResultHandler.sendEmptyMessage(DefaultUserInfoHandler.NOTIFY_NETWORK_STATUS);
        } else {
            try {
                JSONObject jsonRespone = new JSONObject(data);
                // If "code" is absent, getInt throws JSONException, which lands in the outer catch
                // with no message sent to either handler.
                int code = jsonRespone.getInt("code");
                if (code != 0) {
                    String strInfo = jsonRespone.getString("strInfo");
                    Message msg = activity.getinfoResultHandler.obtainMessage();
                    msg.obj = strInfo;
                    msg.sendToTarget();
                } else {
                    // Stored before the refresh message is sent, because DefaultUserHandler
                    // redraws from AppData rather than from the message.
                    AppData.getInstance().setAvatar(bitmap);
                    // When nickName is null or empty, the avatar is kept only in AppData: nothing
                    // is cached and no refresh message is sent.
                    if (activity.nickName != null
                            && !activity.nickName.equals("")) {
                        // put the bitmap into memory cache
                        MemoryCache memoryCache = new MemoryCache();
                        memoryCache.put(activity.nickName, bitmap);
                        // make sure the cache directory exists
                        FileUtils.ensureDirectory(new File(StoragePaths.lazyListDir));
                        FileCache diskCache = new FileCache(activity);
                        // nickName holds the avatar URL here; the file is the one ImageLoader reads for it
                        File avatarFile = diskCache.getFile(activity.nickName);
                        FileOutputStream out = null;
                        try {
                            out = new FileOutputStream(avatarFile);
                            // PNG is lossless, so the quality argument of 100 has no effect on the
                            // output.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                        } finally {
                            if (out != null) {
                                try {
                                    out.close();
                                } catch (IOException ignored) {
                                }
                            }
                        }
                        // The refresh carries nickName as obj; DefaultUserHandler only logs it and
                        // takes the image itself from AppData.
                        Message msg = activity.avatarResultHandler.obtainMessage();
                        msg.what = DefaultUserHandler.NOTIFY_REFRESH_UI;
                        msg.obj = activity.nickName;
                        msg.sendToTarget();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

}
