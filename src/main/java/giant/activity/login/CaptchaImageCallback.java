/*
 * Receives the captcha reply as a JSONObject, keeps its "imgcode" value on the login activity and
 * shows the Base64 "img" payload as the captcha picture.
 */
package giant.activity.login;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import giant.assistant.listener.AssistantEventListener;

import org.json.JSONObject;

class CaptchaImageCallback implements AssistantEventListener {
    final LoginActivity activity;

    CaptchaImageCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    @TargetApi(android.os.Build.VERSION_CODES.FROYO)
    public void onResult(Object obj) {
        JSONObject json = (JSONObject) obj;
        try {
            // The code is stored before the image is decoded. If "img" is missing or fails Base64
            // decoding, the new code stays stored and the earlier picture stays shown.
            activity.captchaCode = json.getString("imgcode");
            byte[] bitmapArray;
            Bitmap rawBitmap = null;
            bitmapArray = Base64.decode(json.getString("img").getBytes(), Base64.DEFAULT);
            rawBitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
            activity.captchaImage.setImageBitmap(rawBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
