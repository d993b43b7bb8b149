/*
 * Shows the default account's profile and lets the user change its avatar. On every resume it
 * loads the public key, fills the views from values cached in default preferences when a default
 * uid is stored, and, if the network is up, posts a getinfo request carrying the uid encrypted
 * with a key derived from the account token and a public-key-encrypted token. The response reaches
 * handleUserInfo, which caches level data, decrypts the name and ID fields, derives the addiction
 * flag and hands a Bundle to getinfoResultHandler. Avatar changes go through showPopup, then
 * onActivityResult, then uploadAvatar, which builds the same credentials and uploads the image
 * bytes. prefs is set in initViews during onCreate, and cipher and cipherKey are set in
 * loadAccountInfo, so both must be in place before fetchUserInfo runs.
 */
package giant.activity.usermanage;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.hash.HashUtil;
import com.galbevel.lib.http.AsyncHttp;
import com.galbevel.lib.http.NetworkUtil;
import com.galbevel.lib.loading.StoragePaths;
import com.galbevel.lib.util.Base64Util;
import com.galbevel.lib.util.BitmapUtil;
import com.galbevel.lib.util.Logger;
import giant.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import giant.account.AppData;
import giant.account.CityData;
import giant.activity.BaseActivity;
import giant.application.GammApplication;
import giant.image.ImageLoader;
import giant.model.UserItem;
import giant.plugindb.UserDao;
import giant.utils.TimeUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultUserDetailInfoActivity extends BaseActivity
{
    /**
     * Default shared preferences, assigned at the end of initViews; loadAccountInfo and
     * handleUserInfo read through it, so they rely on onCreate having run first.
     */
    SharedPreferences                                   prefs;
    /**
     * Set again on each resume by loadAccountInfo; fetchUserInfo encrypts the tokenring with this
     * pair.
     */
    private CipherService                               cipher;
    /**
     * Loaded only when the public key file exists, so if the file is missing it keeps whatever it
     * held before.
     */
    private KeyRef                                      cipherKey;
    private RelativeLayout                              addictionRow;
    private RelativeLayout                              realNameRow;
    private RelativeLayout                              sexRow;
    private RelativeLayout                              signatureRow;
    private RelativeLayout                              addressRow;
    RelativeLayout                                      userNameRow;
    RelativeLayout                                      accountRow;

    ImageView                                           accountArrow;
    ImageView                                           avatarArrow;
    ImageView                                           avatarImage;
    private TextView                                    titleText  = null;
    TextView                                            realNameText;
    TextView                                            idCardText;
    TextView                                            addictionText;

    TextView                                            nickNameText;
    TextView                                            sexText;
    TextView                                            signatureText;

    TextView                                            locationText;

    private TextView                                    upButton;

    UserDao                                             accountDao = null;

    String                                              defaultUid;

    String                                              token;
    String                                              sex_value  = "0";

    /**
     * Holds the latest camera or album picture that onActivityResult hands to uploadAvatar.
     */
    private Bitmap                                      avatarBitmap;
    PopupWindow                                         popupWindow;
    private View                                        popupView;

    ImageLoader                                         imageLoader;
    String                                              nickName;
    /**
     * Set once a new avatar has been picked, so the next showLocalInfo does not reload the cached
     * pic_url over it; showLocalInfo clears it again, so exactly one reload is skipped.
     */
    private Boolean skipReload = false;

    {
        // Instance initializer: the loader is built during construction, before onCreate, with the
        // activity as its context.
        imageLoader = new ImageLoader(this);
    }

    View.OnClickListener                                clickListener          = new DefaultUserDetailClickListener(this);

    /**
     * Created during construction on the thread that builds the activity.
     */
    Handler                                             avatarResultHandler    = new DefaultUserHandler(this);

    // 处理获取用户信息
    Handler                                             getinfoResultHandler   = new DefaultUserInfoHandler(this);

    /**
     * @Description: 上传头像<br>
     * 
     * @throws UnsupportedEncodingException
     */

    private void uploadAvatar(Bitmap bitmap) throws UnsupportedEncodingException
    {

        // With no connection only a toast is shown and nothing is uploaded.
        if (!NetworkUtil.isNetworkConnecting(this))
        {
            ToastUtils.showTextToast(DefaultUserDetailInfoActivity.this, R.string.network_fail_toast);
            return;
        }
        // The bitmap's bytes become the upload body; the form fields below carry only the
        // credentials.
        byte[] pixels = BitmapUtil.toBytes(bitmap);
        /** 获取设备"udid" */
        String udid = AppData.getInstance().getUdid();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Empty string when no default account is stored; the DAO lookup below then runs with that
        // empty uid.
        String uid = prefs.getString("default_account_uid", "");
        if (accountDao == null)
        {
            accountDao = new UserDao(this);
        }
        // The DAO is opened and closed around the single query, so no connection stays open after
        // this method.
        accountDao.open();
        UserItem account = accountDao.queryUser(uid);
        accountDao.close();
        String token = account.getUserToken();
        Logger.logInfo("DefaultUserDetailInfoActivity", "edit nickName:" + "udid:" + udid);
        /** 把用户"token"进行"MD5"加密 */
        String md5token = HashUtil.md5Hex(token).substring(0, 24);
        /** 使用md5token的前24位生成密钥 */
        DesCipher2 des = DesCipher2.getInstance();
        // The key comes from the first 24 characters of the token's 32-character MD5 hex digest.
        des.setKey(des.generateKey(md5token));
        /** 设置加密算法的加密向量 */
        des.setIv(AppData.getInstance().getCryptKey());
        // The same timestamp is appended to both the uid and the token; for example uid "1001"
        // with timestamp 42 is encrypted as "100142".
        long timestamp = TimeUtils.getCurrentTimeStamp();
        /** 利用token把user_id加密 */
        String desUid = des.encrypt(uid + timestamp);
        // Token plus the same timestamp, encrypted further down with the public key rather than
        // the token-derived key.
        String uskkt = token + timestamp;
        final CipherService cipher = CryptoProvider.getInstance();
        KeyRef key = AppData.getInstance().getKey();
        // AppData caches the public key; the key file is read only when nothing is cached yet, and
        // the loaded key is stored back for later calls.
        if (key == null)
        {
            key = cipher.loadKey(new File(StoragePaths.getPublicKeyPath(this)));
            AppData.getInstance().setKey(key);
        }

        // The result is encrypted, then Base64-encoded, then URL-encoded as UTF-8, so it can
        // travel as a form field.
        uskkt = URLEncoder.encode(Base64Util.encode(cipher.encrypt(uskkt.getBytes(), key)), "utf-8");

        /** 请求参数 */
        final Map<String, String> httpPostParameters = new HashMap<String, String>();
        httpPostParameters.put("udid", udid);
        httpPostParameters.put("uid", desUid);
        httpPostParameters.put("tokenring", uskkt);
        httpPostParameters.put("_version", GammApplication.getInstance().getVersion());

        // Runs asynchronously; the callback receives the activity and the bitmap along with the
        // server's reply.
        AsyncHttp.upload("http://api.service.example/common/account/chginfo", httpPostParameters, pixels, new AvatarUploadCallback(this,bitmap));
    }

    void showPopup(View view)
    {
        // Screen size is read on every call, but it is only used when the popup is first built.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int height = metric.heightPixels;
        int width = metric.widthPixels;

        // The popup and its three button listeners are created only once; later calls reuse the
        // same window and only show it again.
        if (popupWindow == null)
        {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            popupView = layoutInflater.inflate(2130903158, null);
            Button openCamera = (Button) popupView.findViewById(R.id.popup_open_camera);
            Button openAlbum = (Button) popupView.findViewById(R.id.popup_open_album);
            Button cancle = (Button) popupView.findViewById(R.id.popup_cancel);
            openCamera.setOnClickListener(new DefaultUserAvatarClickListener(this));
            openAlbum.setOnClickListener(new DefaultUserPickPhotoClickListener(this));
            cancle.setOnClickListener(new DefaultUserDismissListener(this));
            // Full screen width and half its height; on a 1080×1920 screen the popup is 1080×960.
            popupWindow = new PopupWindow(popupView, width, height / 2);
        }
        // Focusable, touchable outside and given a background drawable, so a touch outside the
        // popup dismisses it; older platform versions dismiss on outside touch only when a
        // background is set.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Anchored at the bottom-left corner of the window that contains view, with no offset.
        popupWindow.showAtLocation(view, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
    }

    void handleUserInfo(JSONObject response) throws JSONException
    {
        // The payload arrives as a JSON string inside the response and is parsed a second time.
        String dataObject = response.getString("dataObject");
        JSONObject dataObj = new JSONObject(dataObject);

        // Read but not kept; getInt throws JSONException when the key is absent, so these fields
        // must still be in the payload.
        dataObj.getInt("state");

        int type = dataObj.getInt("type");
        dataObj.getInt("bindtype");

        int sex = dataObj.getInt("sex");

        String nickName = dataObj.getString("nickname");

        String realName = dataObj.getString("tname");

        // 用户身份证
        String idcard = dataObj.getString("idcard");
        // Also read only as a presence check; a missing phonenum aborts parsing with
        // JSONException.
        dataObj.getString("phonenum");
        // 地址
        String address = dataObj.getString("address");
        String signature = dataObj.getString("signature");
        String photo = dataObj.getString("photo");
        String location = dataObj.getString("location");
        // 等级经验
        Integer credits = dataObj.getInt("credits");
        Integer exp = dataObj.getInt("exp");
        Integer game_level = dataObj.getInt("gamm_level");
        // Read as a double and narrowed to float, because preferences store it with putFloat.
        float  level_percent = (float)dataObj.getDouble("level_percent");
        
        String point = dataObj.getString("point");
        String bonus = dataObj.getString("bonus");
        Logger.logInfo("DefaultUserDetailInfoActivity", "location:" + location);
        // Level and point data are cached in preferences and written synchronously by commit
        // before the UI message is sent.
        prefs.edit().putInt("credits", credits)
        .putInt("exp", exp).putInt("game_level",game_level)
        .putFloat("level_percent", level_percent)
        .putString("point", point)
        .putString("bonus", bonus)
        .commit();
        
        // 去掉服务器传过来的\斜杠
        final String replacePhoto = photo.replaceAll("\\\\", "");
        com.renritec.nocard.Logger.getInstance().log("++++++++++++++++++photo==" + photo + "\t replacePhoto=" + replacePhoto);
        // Stays '0' whenever type is 1 or less, including negative values, because the bit check
        // below is skipped.
        char isAddictedUser = '0';
        if (type > 1)
        {
            String typeBinaryString = Integer.toBinaryString(type);
            Logger.logInfo("DefaultUserDetailInfoActivity", "binary type String:" + typeBinaryString);
            // The flag is the bit worth 16, the fifth digit from the right of the binary string;
            // with fewer than five digits that bit is 0.
            if (typeBinaryString.length() < 5)
            {
                isAddictedUser = '0';
            }
            else
            {
                // Example: type 18 is "10010", five digits long, so charAt(0) gives '1'; type 9 is
                // "1001" and falls into the branch above with '0'.
                isAddictedUser = typeBinaryString.charAt(typeBinaryString.length() - 5);
            }

        }
        String nickNameValue = "";
        // Empty encrypted fields stay empty strings; only non-empty ones are decrypted.
        if (!nickName.equals(""))
        {
            // Decrypts with whatever key and IV the shared DesCipher2 instance holds, which
            // fetchUserInfo sets just before it posts the request.
            nickNameValue = DesCipher2.getInstance().decrypt(nickName);
            Logger.logInfo("DefaultUserDetailInfoActivity", "nickName:" + nickNameValue);
        }

        String realNameValue = "";
        if (!realName.equals(""))
        {
            realNameValue = DesCipher2.getInstance().decrypt(realName);
            Logger.logInfo("DefaultUserDetailInfoActivity", "real nick Name:" + realNameValue);
        }

        String idcardValue = "";
        if (!idcard.equals(""))
        {
            idcardValue = DesCipher2.getInstance().decrypt(idcard);
        }

        // The message is taken from getinfoResultHandler, which was created during construction,
        // so the Bundle is handled on that handler's thread and not in the network callback.
        Message resultMsg = getinfoResultHandler.obtainMessage();
        Bundle data = new Bundle();
        data.putChar("isAddictedUser", isAddictedUser);
        data.putString("idcard", idcardValue);
        data.putString("nickName", nickNameValue);
        data.putString("realName", realNameValue);
        data.putInt("sex", sex);
        data.putString("address", address);
        data.putString("signature", signature);
        data.putString("location", location);
        // Carries the photo path with the backslashes already stripped.
        data.putString("photoName", replacePhoto);

        resultMsg.setData(data);
        resultMsg.sendToTarget();

    }
    
   
    private void initViews()
    {
        titleText = (TextView) findViewById(2131428005);

        userNameRow = (RelativeLayout) findViewById(R.id.detail_user_name_row);
        accountRow = (RelativeLayout) findViewById(R.id.detail_account_row);
        accountArrow = (ImageView) findViewById(R.id.detail_account_arrow);
        avatarArrow = (ImageView) findViewById(R.id.detail_avatar_arrow);
        avatarImage = (ImageView) findViewById(R.id.detail_avatar_image);
        addressRow = (RelativeLayout) findViewById(R.id.detail_address_row);
        signatureRow = (RelativeLayout) findViewById(R.id.detail_signature_row);
        realNameRow = (RelativeLayout) findViewById(R.id.account_nickname_layout);
        addictionRow = (RelativeLayout) findViewById(R.id.detail_addiction_row);
        sexRow = (RelativeLayout) findViewById(R.id.detail_sex_row);

        realNameText = (TextView) findViewById(R.id.detail_real_name_text);
        idCardText = (TextView) findViewById(R.id.detail_id_card_text);
        addictionText = (TextView) findViewById(R.id.detail_addiction_text);

        nickNameText = (TextView) findViewById(R.id.nick_name_text);
        signatureText = (TextView) findViewById(R.id.detail_signature_text);

        sexText = (TextView) findViewById(R.id.detail_sex_text);
        locationText = (TextView) findViewById(R.id.detail_location_text);

        // Every row and the title-bar button share one listener, which tells them apart by the
        // view it receives.
        addictionRow.setOnClickListener(clickListener);
        sexRow.setOnClickListener(clickListener);
        realNameRow.setOnClickListener(clickListener);
        signatureRow.setOnClickListener(clickListener);
        addressRow.setOnClickListener(clickListener);
        accountArrow.setOnClickListener(clickListener);
        accountRow.setOnClickListener(clickListener);

        upButton = (TextView) findViewById(2131427490);
        upButton.setOnClickListener(clickListener);

        initSkin();
        // Set last; onResume runs after onCreate and reads prefs through loadAccountInfo.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(2130903076);
        // Registers this screen with the shared ActivityManager.
        ActivityManager.getInstance().addActivity(this);
        initViews();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The DAO exists only if a lookup has created it; it is closed again here on destroy.
        if (accountDao != null)
        {
            accountDao.close();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        try
        {
            // Runs on every resume, so the profile is reloaded after returning from the edit
            // screens; any exception is only printed, so the analytics call below still runs.
            loadAccountInfo();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        // Reports the resume to the analytics agent.
        MobclickAgent.onResume(this);
    }

    /**
     * @Description: 初始化用户信息<br>
     */
    private void loadAccountInfo()
    {
        titleText.setText(getText(R.string.user_detail_title));
        cipher = CryptoProvider.getInstance();
        String ksPath = StoragePaths.getPublicKeyPath(this);
        File ksFile = new File(ksPath);
        // The key is loaded only when the key file exists.
        if (ksFile.exists())
        {
            cipherKey = cipher.loadKey(ksFile);
        }
        // Stored in AppData whether or not the file was found.
        AppData.getInstance().setKey(cipherKey);

        CityData.getInstance().load(this);

        // 昵称
        Bundle bundle = getIntent().getExtras();
        // A nick_name extra is shown right away, before the cached or server data arrives.
        if (bundle != null)
        {
            String nickNameValue = bundle.getString("nick_name");
            nickNameText.setText(nickNameValue);

        }
        /** 获取sharePreference里面的默认账号的"uid" */
        defaultUid = prefs.getString("default_account_uid", "");

        // Cached values are shown only when a non-empty default uid is stored; the compareTo check
        // rejects the empty default.
        if (defaultUid != null && defaultUid.compareTo("") != 0)
        {
            showLocalInfo();
        }

        /** 检查网络是否可用 */
        if (!NetworkUtil.isNetworkConnecting(this))
        {
            ToastUtils.showTextToast(this, R.string.network_fail_toast);
            return;
        }

        fetchUserInfo();
    }

    private void showLocalInfo()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String nickName = prefs.getString("nick_name", "");
        String realName = prefs.getString("real_name", "");
        String idCard = prefs.getString("identification", "");
        String addiction = prefs.getString("addicated", "");
        int sex = prefs.getInt("sex", 0);
        String location = prefs.getString("distinct", "");
        String signature = prefs.getString("signature", "");
        String pic_url = prefs.getString("pic_url", "");

        // Right after a new avatar is picked the cached picture is not loaded, so it does not
        // cover the new image; the flag is then cleared.
        if(skipReload)
        {
            skipReload = false;
        }
        else
        {
            // 头像
            imageLoader.displayScaled(pic_url, avatarImage);
        }

        // The text fields are filled only when a real name is cached; otherwise they keep their
        // current text, including any nickname taken from the intent.
        if (!realName.equals(""))
        {
            // 昵称
            nickNameText.setText(nickName);
            // 性别
            if (sex == 0)
            {
                sexText.setText("男");
            }
            else
            {
                sexText.setText("女");
            }
            addictionText.setText(addiction);
            locationText.setText(location);
            signatureText.setText(signature);
            idCardText.setText(idCard);
            realNameText.setText(realName);
        }

    }

    /**
     * @Description: 从服务器获取信息<br>
     */
    private void fetchUserInfo()
    {
        // Any failure, including a crypto or encoding error, is only printed; no request is sent
        // and nothing is retried.
        try
        {
            /** 获取设备"udid" */
            String udid = AppData.getInstance().getUdid();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // Reads the uid again instead of trusting the field, so it matches the stored
            // preference at the moment of the request.
            defaultUid = prefs.getString("default_account_uid", "");
            if (accountDao == null)
            {
                accountDao = new UserDao(this);
            }
            accountDao.open();
            UserItem account = accountDao.queryUser(defaultUid);
            accountDao.close();
            // No stored account for the uid: the user is told and the screen closes.
            if (null == account)
            {
                ToastUtils.showTextToast(DefaultUserDetailInfoActivity.this, R.string.account_info_missing);
                finish();
                return;
            }

            // "tokenring"
            token = account.getUserToken();
            long timestamp = TimeUtils.getCurrentTimeStamp();
            // Both strings get the same timestamp, as in uploadAvatar.
            final String uid = defaultUid + timestamp;
            final String uskkt = token + timestamp;
            Logger.logInfo("DefaultUserDetailInfoActivity", "udid:" + udid + "uid: " + defaultUid);
            // 利用token加密的"uid"
            /** 把用户"token"进行"MD5"加密 */
            String key = HashUtil.md5Hex(token).substring(0, 24);
            /** 使用md5token的前24位生成密钥 */
            DesCipher2 des = DesCipher2.getInstance();
            // Key from the first 24 characters of the token's MD5 hex digest; the same string is
            // passed on to the callback.
            des.setKey(DesCipher2.getInstance().generateKey(key));
            /** 设置加密算法的加密向量 */
            String cryptKey = AppData.getInstance().getCryptKey();
            // The IV is the crypt key from AppData; this key and IV stay on the shared instance
            // and are later used by handleUserInfo to decrypt.
            des.setIv(cryptKey);
            /** 利用token把user_id加密 */
            String desUid = des.encrypt(uid);
            // Uses cipher and cipherKey set by loadAccountInfo earlier in the same resume; the
            // value is encrypted, then Base64-encoded, then URL-encoded.
            String desUskkt = URLEncoder.encode(Base64Util.encode(cipher.encrypt(uskkt.getBytes(), cipherKey)), "utf-8");
            Logger.logInfo("DefaultUserDetailInfoActivity", "udid:" + udid + "desuid: " + desUid);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("udid", udid));
            params.add(new BasicNameValuePair("uid", desUid));
            params.add(new BasicNameValuePair("tokenring", desUskkt));
            params.add(new BasicNameValuePair("_version", GammApplication.getInstance().getVersion()));

            // The callback gets the account and the 24-character key string along with the
            // response.
            AsyncHttp.post("http://api.service.example/common/account/getinfo", params, new DefaultUserInfoCallback(this, account, key));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The avatar popup is dismissed for any returned result.
        if (null != popupWindow)
        {
            popupWindow.dismiss();
        }
        switch (requestCode)
        {
        // Request 1: used only when the result is OK, with the picture read as a Bitmap from the
        // "data" extra.
        case 1:
            if (resultCode == Activity.RESULT_OK)
            {
                Bundle extras = data.getExtras();
                if (extras != null)
                {

                    if (avatarBitmap != null)
                    {
                        avatarBitmap = null;
                    }

                    avatarBitmap = (Bitmap) extras.get("data");

                    try
                    {
                        uploadAvatar(avatarBitmap);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // Set after the upload attempt, even when uploadAvatar threw, so the next
                    // resume keeps the new image on screen.
                    skipReload = true;
                }
            }
            break;
        // Request 2: handled for any result code as long as data is not null.
        case 2:
            if (data != null)
            {
                Uri uri = data.getData();
                // Starts as the URI text and is replaced by the file path from the DATA column
                // when the query returns a row.
                String path = uri.toString();
                Cursor cursor = managedQuery(uri, new String[]
                { MediaStore.Images.ImageColumns.DATA }, null, null, null);
                if (cursor != null)
                {
                    int pathColindex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    // A missing column (index -1) or an empty cursor leaves the URI text as the
                    // path.
                    if (pathColindex >= 0 && cursor.moveToFirst())
                    {
                        path = cursor.getString(pathColindex);
                    }

                    try
                    {
                        // managedQuery cursors are tracked by the activity; this code closes the
                        // cursor itself only below API 14. A parse failure of the SDK string is
                        // only printed.
                        if (Integer.parseInt(Build.VERSION.SDK) < 14)
                        {
                            cursor.close();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    skipReload = true;
                }
                com.renritec.nocard.Logger.getInstance().log("======path====>" + path);

                BitmapFactory.Options opt = new BitmapFactory.Options();
                // A sample size of 2 decodes at half width and half height; a 2000×1500 image
                // becomes 1000×750, a quarter of the pixels.
                opt.inSampleSize = 2;
                if (avatarBitmap != null)
                {
                    avatarBitmap = null;
                }
                // decodeFile returns null when the path cannot be decoded, which leads to the
                // failure toast instead of an upload.
                avatarBitmap = BitmapFactory.decodeFile(path, opt);

                if (avatarBitmap != null)
                {
                    try
                    {
                        uploadAvatar(avatarBitmap);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    ToastUtils.showTextToast(this, R.string.upload_failure);
                }
            }
            break;
        default:
            break;
        }
    }

}
