/*
 * Asks the server to send a verification code for the current user without the caller giving a
 * phone number. It reads device and user identifiers from the AppData and UserItem singletons,
 * encrypts the uid with DES and the token with RSA, and posts the form asynchronously. The outcome
 * goes to the caller's Handler. A failure to reach the server or to parse its reply arrives as
 * empty message 0x0010, and a reply with a nonzero code arrives as a message whose obj is the
 * server's strInfo text.
 */
package giant.data;

import android.os.Handler;
import android.os.Message;

import com.galbevel.lib.des.DESManager;
import com.galbevel.lib.net.AsyncHttpRunner;
import com.galbevel.lib.net.RequestListener;
import com.galbevel.lib.rsa.RSAKey;
import com.galbevel.lib.rsa.RSATool;
import com.galbevel.lib.rsa.RSAToolFactory;
import com.galbevel.lib.utils.Base64;
import com.galbevel.lib.utils.GiantLog;

import giant.model.UserItem;
import giant.utils.TimeUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SmsSendHelper {
    private static final String TAG = "SmsSendHelper"; 

    public SmsSendHelper(){
        
    }
    
    /**
     * Encryption errors are thrown to the caller before any request starts; after that, results
     * come only through uiHandler.
     */
    public static void sendSmsWithoutNumber(final Handler uiHandler) throws Exception{

        final String url = "http://api.example/common/login/sendmpcode";
        String udid = AppData.getInstance().getUdid();
        String uid = UserItem.getInstance().getUid();
        String tokenRing = UserItem.getInstance().getTokenring();
        long timeStamp = TimeUtils.getCurrentServerTimeStamp();
        // Server time is appended to both values before encryption, so uid "42" at timestamp 1000
        // becomes "421000".
        String uidTime = uid + timeStamp;
        String tokenRingTime = tokenRing + timeStamp;
        DESManager desManager =  DESManager.getInstance();
        GiantLog.d(TAG, "desIv and desKey set");
        // The IV and key are set on the shared DESManager just before encrypt, so that call uses
        // this user's key.
        desManager.setDesIv(AppData.getInstance().getDesIv());
        desManager.setDesKey(UserItem.getInstance().getDesKey());
        // 加密uid
        String desUid = desManager.encrypt(uidTime);
        RSATool mRSATool = RSAToolFactory.getRSATool();
        RSAKey mRSAPublicKey = AppData.getInstance().getRSAPublicKey();
        // 加密tokenring
        byte[] enCryptToken = mRSATool.encryptWithKey(tokenRingTime.getBytes(), mRSAPublicKey);
        String base64EncrypToken = Base64.encode(enCryptToken);
        // Base64 output may contain '+', '/' and '=', which URL-encoding turns into %2B, %2F and
        // %3D.
        String urlEncodeToken = URLEncoder.encode(base64EncrypToken, "utf-8");

        List<NameValuePair> parames = new ArrayList<NameValuePair>();
        parames.add(new BasicNameValuePair("uid", desUid));
        parames.add(new BasicNameValuePair("udid", udid));
        parames.add(new BasicNameValuePair("tokenring", urlEncodeToken));

        AsyncHttpRunner.request(url, parames, new RequestListener() {
            @Override
            public void onIOException(final IOException e) {
                uiHandler.sendEmptyMessage(0x0010);
            }

            @Override
            public void onError(final Exception e) {
                uiHandler.sendEmptyMessage(0x0010);
            }


            @Override
            public void onComplete(final String response) {
                GiantLog.d(TAG, "response after sendVerifyCode :" + response);
                try {
                    dataHandle(response, uiHandler);
                } catch (final Exception e) {
                    e.printStackTrace();
                    uiHandler.sendEmptyMessage(0x0010);
                } 
            }
        });
    }
    
    public static void sendSms(){
        
    }

    /**
     * Only a nonzero code produces a message, so code 0 sends nothing. A body that is not JSON, or
     * that lacks code (or lacks strInfo on failure), throws here, and onComplete turns that into
     * 0x0010.
     */
    private static void dataHandle(String response, Handler uiHandler) throws Exception{
        final JSONObject jsonObject = new JSONObject(response);
        int code = jsonObject.getInt("code");
        if (code != 0) {
            String strInfo = jsonObject.getString("strInfo");
            // obtainMessage() leaves what at 0, so the caller can tell this case from 0x0010 by
            // what.
            Message message = uiHandler.obtainMessage();
            message.obj = strInfo;
            message.sendToTarget();
        }
    }


}
