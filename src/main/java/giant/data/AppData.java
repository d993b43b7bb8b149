/*
 * Holds process-wide session state in one eagerly created instance: device id, sn and token, clock
 * offsets, the cached RSA key and tool, and the current dynamic password. generateNewPassword
 * builds a password zero-padded to at least eight digits from sn, token and the offset-adjusted
 * minute. getAllBindAccountList sends an RSA-encrypted sn together with that password. On success
 * it decrypts the returned bindings, updates or inserts them in the local user table, and deletes
 * local rows the server no longer lists, reporting each stage to the caller's Handler. The
 * decrypting helpers read mRSATool and mRSAPublicKey, so getAllBindAccountList or initalRSAKey
 * must have set them first.
 */
package giant.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.galbevel.lib.environment.Path;
import com.galbevel.lib.net.AsyncHttpRunner;
import com.galbevel.lib.net.RequestListener;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.util.Base64Util;
import com.galbevel.lib.utils.GiantLog;

import giant.db.UserDBT;
import giant.model.UserItem;
import giant.utils.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppData {
    private final static String TAG = "AppData";
    /**
     * The constructor is private, so this is the only instance, and AppData.getInstance() inside
     * the methods below is the same object as this.
     */
    private static AppData instance = new AppData();
    /**
     * Set lazily by getAllBindAccountList or initalRSAKey and read by the private decrypt helpers;
     * both fields stay null until one of those runs.
     */
    private KeyRef mRSAPublicKey;
    private CipherService mRSATool;
    private String dymicPasswd;
    private Bitmap mUserIcoBitMap;
    private boolean hasNewMessage;

    private String desIv;
    private String passPodServerTime;
    private String sn;
    private String mibaoToken;
    private String initialPwd;

    /**
     * Milliseconds added to System.currentTimeMillis() in generateNewPassword so the password's
     * minute follows the server clock; it is 0 until set.
     */
    private long passpodDiffTimeStamp;

    private String time;
    private String ip;

    private UserItem mUserItem;
    private long serverTimeStamp;
    private long diffTimeStamp;
    private String udid;
    private String rsaPublicKey;

    private String md5Password;

    /**
     * Created on first use with the caller's Context and then reused; each helper opens it before
     * its own work and closes it afterwards.
     */
    private UserDBT mUserDBT;

    private AppData() {

    }

    public static AppData getInstance() {
        return instance;
    }

    public boolean isHasNewMessage() {
        return hasNewMessage;
    }

    public void setHasNewMessage(boolean hasNewMessage) {
        this.hasNewMessage = hasNewMessage;
    }

    public Bitmap getUserIcoBitMap() {
        return mUserIcoBitMap;
    }

    public void setUserIcoBitMap(Bitmap userIcoBitMap) {
        this.mUserIcoBitMap = userIcoBitMap;
    }

    public String getDymicPasswd() {
        return dymicPasswd;
    }

    public void setDymicPasswd(String dymicPasswd) {
        this.dymicPasswd = dymicPasswd;
    }

    public String getDesIv() {
        return desIv;
    }

    public void setDesIv(String desIv) {
        this.desIv = desIv;
    }

    public String getPassPodServerTime() {
        return passPodServerTime;
    }

    public void setPassPodServerTime(String passPodServerTime) {
        this.passPodServerTime = passPodServerTime;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getMibaoToken() {
        return mibaoToken;
    }

    public void setMibaoToken(String mibaoToken) {
        this.mibaoToken = mibaoToken;
    }

    public String getInitialPwd() {
        return initialPwd;
    }

    public void setInitialPwd(String initialPwd) {
        this.initialPwd = initialPwd;
    }

    public long getPasspodDiffTimeStamp() {
        return passpodDiffTimeStamp;
    }

    public void setPasspodDiffTimeStamp(long passpodDiffTimeStamp) {
        this.passpodDiffTimeStamp = passpodDiffTimeStamp;
    }

    public String getMd5Password() {
        return md5Password;
    }

    public void setMd5Password(String md5Password) {
        this.md5Password = md5Password;
    }

    public KeyRef getRSAPublicKey() {
        return mRSAPublicKey;
    }

    public void setRSAPublicKey(KeyRef mRSAPublicKey) {
        this.mRSAPublicKey = mRSAPublicKey;
    }

    public CipherService getRSATool() {
        return mRSATool;
    }

    public void setRSATool(CipherService mRSATool) {
        this.mRSATool = mRSATool;
    }

    public long getServerTimeStamp() {
        return serverTimeStamp;
    }

    public void setServerTimeStamp(long serverTimeStamp) {
        this.serverTimeStamp = serverTimeStamp;
    }

    public long getDiffTimeStamp() {
        return diffTimeStamp;
    }

    public void setDiffTimeStamp(long diffTimeStamp) {
        this.diffTimeStamp = diffTimeStamp;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getRsaPublicKey() {
        return rsaPublicKey;
    }

    public void setRsaPublicKey(String rsaPublicKey) {
        this.rsaPublicKey = rsaPublicKey;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    // 产生新密码
    public String generateNewPassword() {

        Date clientDate = new Date(System.currentTimeMillis());
        // Example: with a local time of 12:00:30 and an offset of 45000 ms, the adjusted time is
        // 12:01:15, which formats below as minute 1201. The password input therefore changes once
        // per adjusted minute.
        Date curData = new Date(System.currentTimeMillis()
                + AppData.getInstance().getPasspodDiffTimeStamp());
        GiantLog.d(TAG, "passpod server timestamp betwween client:"
                + AppData.getInstance().getPasspodDiffTimeStamp());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyyMMddHHmm");
        GiantLog.d(TAG, "client date:" + clientDate);
        GiantLog.d(TAG, "client date time after adjust:" + curData);
        String time = simpleDateFormat.format(curData);
        // Stays empty when sn or token is null, and is then returned without touching dymicPasswd.
        // When both are non-null but the token is empty, this empty string is stored as the
        // dynamic password.
        String passWord = "";
        /* 动态密码 */
        String sn = AppData.getInstance().getSn();
        String mibaoToken = AppData.getInstance().getMibaoToken();
        GiantLog.d(TAG, "取得的时间:" + time + "  sn:" + AppData.getInstance().getSn());
        if (mibaoToken != null && sn != null) {
            if (!TextUtils.isEmpty(mibaoToken)) {
                Mibao mb = new Mibao();
                passWord = mb.getPwd(sn, mibaoToken, time);
            }
            // Left-pads with zeros to eight characters; for example 12345 becomes 00012345. Length
            // 0 and lengths of eight or more fall through unchanged.
            if (passWord.length() < 8) {
                int length = passWord.length();
                switch (length) {
                    case 1:
                        passWord = "0000000" + passWord;
                        break;
                    case 2:
                        passWord = "000000" + passWord;
                        break;
                    case 3:
                        passWord = "00000" + passWord;
                        break;
                    case 4:
                        passWord = "0000" + passWord;
                        break;
                    case 5:
                        passWord = "000" + passWord;
                        break;
                    case 6:
                        passWord = "00" + passWord;
                        break;
                    case 7:
                        passWord = "0" + passWord;
                        break;
                    default:
                        break;
                }
            }
            GiantLog.d(TAG, "generate password");
            // Only reached when both sn and token are non-null; caches the result for
            // getDymicPasswd.
            this.setDymicPasswd(passWord);
        }
        return passWord;
    }

    /**
     * Starts an asynchronous request for every account bound to this device and returns at once;
     * results reach mUiHandler from the listener below. It throws before sending if the key cannot
     * be loaded or encryption fails.
     */
    public void getAllBindAccountList(final Context context,
            final Handler mUiHandler) throws Exception {
        String url = "https://service.example/gamm/passpod/getall";
        String udid = AppData.getInstance().getUdid();
        // Falls back to the saved udid and caches it. If none was saved, an empty string is cached
        // and sent, and later calls skip this lookup because the field is no longer null.
        if (udid == null) {
            udid = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("udid", "");
            GiantLog.d(TAG, "udid:" + udid);
            AppData.getInstance().setUdid(udid);
        }

        // The sn is joined with the current server timestamp before encryption, so each request
        // carries a different plaintext.
        String snTime = AppData.getInstance().getSn()
                + TimeUtils.getCurrentServerTimeStamp();
        String password = AppData.getInstance().generateNewPassword();
        GiantLog.d(TAG, "udid: " + udid + "sn: " + snTime);

        // Also fills the fields that handleOnGetListSuccess and its helpers use to decrypt the
        // reply; the key file is read only when no key is cached yet.
        mRSATool = CryptoProvider.getInstance();
        mRSAPublicKey = AppData.getInstance().getRSAPublicKey();
        if (mRSAPublicKey == null) {
            mRSAPublicKey = mRSATool.loadKey(new File(Path
                    .getRsaPath(context)));
            AppData.getInstance().setRSAPublicKey(mRSAPublicKey);
        }
        byte[] encryptSn = mRSATool.encrypt(snTime.getBytes(),
                mRSAPublicKey);
        // The ciphertext is Base64-encoded and then URL-encoded as UTF-8 before it goes into the
        // sn parameter.
        String urlEncodeSn = URLEncoder.encode(Base64Util.encode(encryptSn),
                "utf-8");

        List<NameValuePair> parames = new ArrayList<NameValuePair>();
        parames.add(new BasicNameValuePair("udid", udid));
        parames.add(new BasicNameValuePair("sn", urlEncodeSn));
        // passwd is the plain result of generateNewPassword and may be empty.
        parames.add(new BasicNameValuePair("passwd", password));

        AsyncHttpRunner.request(url, parames, new RequestListener() {
            @Override
            public void onComplete(String response) {
                GiantLog.d(TAG, "response data after getAccount list:" + response);
                JSONObject jsonObject;
                try {
                    // A reply that is not JSON or lacks code lands in the JSONException catch and
                    // only prints a stack trace, so the handler gets no message.
                    jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    Message message = mUiHandler.obtainMessage();
                    // On a nonzero code, the server's strInfo text is sent as the message object,
                    // with what left at its default of 0.
                    if (code != 0) {// failed
                        String strInfo = jsonObject.getString("strInfo");
                        message.obj = strInfo;
                        message.sendToTarget();
                    } else {
                        // success
                        try {
                            // Exceptions from decryption or the database are logged and swallowed;
                            // by then message 15 has already been sent.
                            handleOnGetListSuccess(jsonObject, context,
                                    mUiHandler);
                        } catch (Exception e) {
                            GiantLog.d(TAG,
                                    "handleOnGetListSuccess exception" + e);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onIOException(IOException e) {
                GiantLog.e(TAG, "get account list IOException:" + e);
                // Network failures and other errors both send what=16 with no object.
                mUiHandler.sendEmptyMessage(16);
            }

            @Override
            public void onError(Exception e) {
                GiantLog.e(TAG, "get account list error exception:" + e);
                mUiHandler.sendEmptyMessage(16);
            }
        });
    }

    // 获取所有绑定的passpod 并解密PhoneNumber
    private void handleOnGetListSuccess(JSONObject jsonObject, Context context,
            Handler mUiHandler) throws Exception {
        // Sent before any parsing, so the handler sees 15 even when later steps throw.
        mUiHandler.sendEmptyMessage(15);
        String dataObject = jsonObject.getString("dataObject");
        // if has account to bind
        if (!dataObject.equals("[]")) {
            JSONObject dataJsonObject = new JSONObject(dataObject);
            String bindUid = dataJsonObject.getString("binduid");
            String defaultUId = dataJsonObject.getString("default");
            byte[] base64DataUid = Base64Util.decode(defaultUId);
            // default holds a Base64 RSA ciphertext of the default account's uid, decrypted with
            // the cached key into a UTF-8 string.
            byte[] uid = mRSATool.decrypt(base64DataUid, mRSAPublicKey);
            String defaultUID = new String(uid, "utf-8");
            GiantLog.d(TAG, "default uid:" + defaultUID);
            // The update runs first, so server entries are written locally before the prune pass
            // compares local rows against the same list.
            updateLocalData(bindUid, defaultUID, context);
            checkAccountConsistency(bindUid, context, mUiHandler);
        }
    }

    // 本地和服务器端验证数据是否一致
    private void checkAccountConsistency(String bindUid, Context context,
            Handler uiHandler) throws Exception {
        if (mUserDBT == null) {
            mUserDBT = new UserDBT(context);
        }
        mUserDBT.open();

        // A local row survives only if some server entry decrypts to both the same uid and the
        // same account name; matching only one of them is not enough. An empty binduid array
        // removes every local row. Each row re-parses and re-decrypts the whole array, so the cost
        // is rows times entries decryptions.
        List<Map<String, Object>> accountList = mUserDBT.query();
        for (int i = 0; i < accountList.size(); i++) {
            String localAccount = accountList.get(i).get("account").toString();

            String uid = accountList.get(i).get("uid").toString();
            GiantLog.d(TAG, "checkAccountConsistency uid:" + uid
                    + " local Account:" + localAccount + " " + localAccount);
            boolean isExited = false;
            JSONArray jsonArray = new JSONArray(bindUid);
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject bindJsonObject = new JSONObject(
                        jsonArray.get(j).toString());

                byte[] base64DataAccount = Base64Util.decode(bindJsonObject
                        .getString("account"));
                byte[] decryptAccount = mRSATool.decrypt(
                        base64DataAccount, mRSAPublicKey);
                String accountName = new String(decryptAccount, "utf-8");

                byte[] base64Uid = Base64Util.decode(bindJsonObject
                        .getString("uid"));
                byte[] decryptUid = mRSATool.decrypt(base64Uid,
                        mRSAPublicKey);
                String uidName = new String(decryptUid, "utf-8");

                if (uid.equals(uidName) && localAccount.equals(accountName)) {
                    isExited = true;
                }

            }
            if (!isExited) {
                mUserDBT.delete(accountList.get(i).get("uid").toString());
                GiantLog.d(
                        TAG,
                        " not Consistency ,delete local dataBase"
                                + accountList.get(i).get("account").toString());
            }
        }
        mUserDBT.close();
        Message message = uiHandler.obtainMessage();
        // Sent after the table is closed, as the final signal of a full pass; it is not sent if
        // any query or decryption throws first.
        message.what = 9;
        message.sendToTarget();
    }

    // 更新本地数据库
    private void updateLocalData(String bindUid, String defaultUID,
            Context context) throws Exception {
        // bind_account_current_size records how many bindings the server returned. It is written
        // before the loop, so it is stored even if a later entry fails.
        JSONArray jsonArray = new JSONArray(bindUid);
        SharedPreferences mSharePreference = PreferenceManager
                .getDefaultSharedPreferences(context);
        mSharePreference.edit()
                .putInt("bind_account_current_size", jsonArray.length())
                .commit();// 当前绑定的手机
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject bindJsonObject = new JSONObject(
                    jsonArray.get(i).toString());

            byte[] base64DataAccount = Base64Util.decode(bindJsonObject
                    .getString("account"));
            byte[] decryptAccount = mRSATool.decrypt(base64DataAccount,
                    mRSAPublicKey);
            String accountName = new String(decryptAccount, "utf-8");
            // phoneNumber
            String phoneNumber = bindJsonObject.getString("phonenum");
            String decryptPhone = "";
            // An empty phonenum is kept as an empty string instead of being decrypted; account and
            // uid have no such check and must be valid ciphertext.
            if (!phoneNumber.equals("")) {
                byte[] base64PhoneNumber = Base64Util.decode(phoneNumber);
                byte[] decryptPhoneNumber = mRSATool.decrypt(
                        base64PhoneNumber, mRSAPublicKey);
                decryptPhone = new String(decryptPhoneNumber, "utf-8");
            }
            // photo
            String photo = bindJsonObject.getString("photo");
            // nickname
            String nickName = bindJsonObject.getString("nickname");
            // uid
            byte[] base64Uid = Base64Util.decode(bindJsonObject.getString("uid"));
            byte[] decryptUid = mRSATool.decrypt(base64Uid,
                    mRSAPublicKey);
            String uidName = new String(decryptUid, "utf-8");
            // get bindset
            int bindSet = bindJsonObject.getInt("bindset");
            GiantLog.d(TAG, "uid name: " + uidName + "phoneNum:" + decryptPhone
                    + "account:" + accountName);
            if (mUserDBT == null) {
                mUserDBT = new UserDBT(context);
            }
            // The table is opened here and closed at the end of each pass of the loop.
            mUserDBT.open();
            // Rows are matched by decrypted uid: a hit updates that row, and a miss inserts a new
            // one.
            mUserItem = mUserDBT.queryUserByUUID(uidName);
            // update userItem
            if (mUserItem != null) {
                mUserItem.setAccount(accountName);
                mUserItem.setUid(uidName);
                mUserItem.setPhoneNumber(decryptPhone);
                mUserItem.setPhoto(photo);
                mUserItem.setPwdSwitch(bindSet);
                GiantLog.d(TAG, "photo" + photo + "account:" + accountName);
                mUserItem.setNickName(nickName);

                // The default uid and its token go to preferences only for rows that already
                // existed. The token key is left as it was when the row has none.
                if (uidName.equals(defaultUID)) {
                    mSharePreference.edit()
                            .putString("default_account_uid", uidName).commit();
                    if (mUserItem.getTokenring() != null) {
                        mSharePreference
                                .edit()
                                .putString("default_account_token",
                                        mUserItem.getTokenring()).commit();
                    }
                    GiantLog.d(TAG, "default account:" + accountName + "uid:"
                            + defaultUID);
                }
                mUserDBT.updateUserItem(mUserItem);
            }
            // insert userItem into database
            else {
                // New rows are filled through the shared UserItem instance, which keeps the last
                // inserted entry's values afterwards.
                UserItem.getInstance().setAccount(accountName);
                UserItem.getInstance().setUid(uidName);
                UserItem.getInstance().setPhoneNumber(decryptPhone);
                UserItem.getInstance().setPhoto(photo);
                UserItem.getInstance().setNickName(nickName);
                UserItem.getInstance().setPwdSwitch(bindSet);
                mUserDBT.insertUser(UserItem.getInstance());
            }
            mUserDBT.close();
        }
    }

    /**
     * Sets the same RSA tool and key fields as getAllBindAccountList without making a request, so
     * the decrypting helpers can run; the key file is read only when none is cached.
     */
    public void initalRSAKey(Context context) throws Exception {
        mRSATool = CryptoProvider.getInstance();
        mRSAPublicKey = AppData.getInstance().getRSAPublicKey();
        if (mRSAPublicKey == null) {
            mRSAPublicKey = mRSATool.loadKey(new File(Path
                    .getRsaPath(context)));
            AppData.getInstance().setRSAPublicKey(mRSAPublicKey);
        }
    }

}
