/*
 * Lets a signed-in user enter a serial number and an initial password so the server returns the
 * mibao. After a success it stores a new token and DES key and starts binding through MibaoHelper.
 * onCreate looks up the views, then init has AppData prepare the RSA tool and public key.
 * returnMibao validates the two fields, DES-encrypts the uid and serial with the key held in
 * UserItem, RSA-encrypts the stored token ring, and posts the request. A success reply carries a
 * new token ring that is RSA-decrypted, saved, and turned into a fresh DES key before
 * MibaoHelper.bindMobileMibao runs with the same mUiHandler.
 */
package giant.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevel.lib.des.DESManager;
import com.galbevel.lib.md5.Md5Util;
import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.net.AsyncHttpRunner;
import com.galbevel.lib.net.RequestListener;
import com.galbevel.lib.rsa.RSAKey;
import com.galbevel.lib.rsa.RSATool;
import com.galbevel.lib.utils.Base64;
import com.galbevel.lib.utils.GiantLog;
import giant.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import giant.data.AppData;
import giant.data.MibaoHelper;
import giant.model.UserItem;
import giant.utils.TimeUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回序列号界面
 */
public class ReturnMibaoActivity extends Activity {
    
    private final static String TAG = "ReturnMibaoActivity";
    private TextView mTitleText;
    private RelativeLayout mTopLayout;
    private Button mBackButton;
    
    private EditText mSnEditText;
    private EditText mReturnPWdEditText;
    private Button mNextButton;
    
    
    /**
     * Both are filled in init from AppData after initalRSAKey has run; returnMibao fails with a
     * null tool if init threw.
     */
    private RSATool mRSATool;
    private RSAKey mRSAPublicKey;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        
        setContentView(R.layout.return_mibao);
        bindView();
        
        ActivityManager.getInstance().addActivity(this);
        
        //初始化界面信息
        try{
            this.init();
        } catch(Exception e){
            e.printStackTrace();
        }
    }
    
    //绑定topLayout控件
    private void bindView() {
        mTitleText = (TextView) findViewById(R.id.topTitle);
        mNextButton = (Button) findViewById(R.id.nextButton);
        mSnEditText = (EditText) findViewById(R.id.snEditText);
        mReturnPWdEditText = (EditText) findViewById(R.id.returnPwdEditText);
        mNextButton.setOnClickListener(onClickListener);
        
        mTopLayout = (RelativeLayout) findViewById(R.id.topLayout);
        mBackButton = (Button) findViewById(R.id.backButton);
        mBackButton.setOnClickListener(onClickListener);
        mTopLayout.setOnClickListener(onClickListener);
    }
    
    //初始化标题和RSA密钥
    private void init() throws Exception{
        
        mTitleText.setText(getText(R.string.return_mibao_title));
        
        // Must come before the two getters so that AppData holds a tool and a key to return.
        AppData.getInstance().initalRSAKey(this);
        mRSATool = AppData.getInstance().getRSATool();
        mRSAPublicKey = AppData.getInstance().getRSAPublicKey();
    }
    
    //返回密宝
    private void returnMibao() throws Exception{
        
        // Validation runs before any user or server values are read, so an empty field sends
        // nothing.
        if(!isInputTextVaild()) return;
        
        String url = "http://service.example/common/login/initpwd";
        String uid = UserItem.getInstance().getUid();
        String udid = AppData.getInstance().getUdid();
        // The token ring saved in UserItem by an earlier step, combined with the timestamp below,
        // then RSA-encrypted.
        String tokenring = UserItem.getInstance().getTokenring();
        String sn = mSnEditText.getText().toString();
        String initialPwd = mReturnPWdEditText.getText().toString();
        long timestamp = TimeUtils.getCurrentServerTimeStamp();
        String uidRing = uid + timestamp;
        String tokenRing = tokenring + timestamp;
        String snRing = sn + timestamp;
        
        DESManager desManager = DESManager.getInstance();
        desManager.setDesIv(AppData.getInstance().getDesIv());
        // Uses the DES key already stored in UserItem rather than deriving one from the token
        // here.
        desManager.setDesKey(UserItem.getInstance().getDesKey());
        String desUid = desManager.encrypt(uidRing);
        String desSn = desManager.encrypt(snRing);
        
        //加密token
        byte[] enCryptToken = mRSATool.encryptWithKey(tokenRing.getBytes(), mRSAPublicKey);
        String base64EncrypToken = Base64.encode(enCryptToken);
        String urlEncodeToken = URLEncoder.encode(base64EncrypToken, "utf-8");
        
        List<NameValuePair> parames = new ArrayList<NameValuePair>();
        
        
        
        GiantLog.d(TAG, "udid:" + udid + "uid:" + desUid + "token:" + urlEncodeToken +
                        "sn：" + desSn) ;
        
        parames.add(new BasicNameValuePair("udid", udid));
        parames.add(new BasicNameValuePair("uid", desUid));
        parames.add(new BasicNameValuePair("tokenring", urlEncodeToken));
        // The initial password is added as typed, without the timestamp suffix applied to the uid,
        // serial and token.
        parames.add(new BasicNameValuePair("initpwd", initialPwd));
        parames.add(new BasicNameValuePair("sn", desSn));
        
        AsyncHttpRunner.request(url, parames, new RequestListener() {

            @Override
            public void onComplete(String response) {
                GiantLog.d(TAG, "response data after return mibao:" + response);
                try {
                    JSONObject axObject=new JSONObject(response);
                    int code=axObject.getInt("code");
                    
                    // A nonzero code shows the server's strInfo text as a toast.
                    if(code!=0){
                        String errorInfo=axObject.getString("strInfo");
                        Message message=mUiHandler.obtainMessage();
                        message.obj=errorInfo;
                        message.sendToTarget();
                    }
                    else{
                        
                        try {
                            // "dataObject" is itself a JSON string inside the reply, so it is
                            // parsed a second time.
                            String dataObject=axObject.getString("dataObject");
                            JSONObject loginTokenDataObject = new JSONObject(dataObject);
                            String tokenRing = loginTokenDataObject.getString("tokenring");
                            byte[] tokenRing_bytes = Base64.decode(tokenRing);
                            // The returned token ring is Base64-decoded and then decrypted with
                            // the same public key used for encryption.
                            byte[] decrptToken = mRSATool.decryptWithKey(tokenRing_bytes, mRSAPublicKey);
                            
                            // The token is saved before the key is derived, so UserItem always
                            // holds the token that matches the new key.
                            UserItem.getInstance().setTokenring(new String(decrptToken, "utf-8"));
                            
                            String md5TokenRing= Md5Util.strMD5(new String(decrptToken, "utf-8"));
                            String desKey = md5TokenRing.substring(0, 24) ;
                            
                            // Replaces the UserItem DES key, so later requests, including the
                            // binding below, use the key from the new token: the first 24
                            // characters of its MD5 string.
                            UserItem.getInstance().setDesKey(DESManager.getInstance().generateKey(desKey));
                            GiantLog.d(TAG,"new desKey set after returnMibao");
                            
                            //绑定密宝
                            new MibaoHelper(ReturnMibaoActivity.this,mUiHandler).bindMobileMibao();
                            
                          } catch (Exception e) {
                              e.printStackTrace();
                              // Any failure in decoding, decrypting, deriving the key or starting
                              // the binding shows one fixed retry message.
                              mUiHandler.obtainMessage(0, "返回密宝失败，请重试").sendToTarget();
                          }
                    }
                } catch (JSONException e) {
                    // A malformed reply, or one missing "code" or "strInfo", is only printed, and
                    // the user sees no toast.
                    e.printStackTrace();
                }
            }

            @Override
            public void onIOException(IOException ioException) {
                ioException.printStackTrace();
                // Network and other request errors show a fixed message instead of the exception
                // text.
                mUiHandler.obtainMessage(0, "网络连接失败，请稍后重试").sendToTarget();
            }

            @Override
            public void onError(Exception error) {
                error.printStackTrace();
                mUiHandler.obtainMessage(0, "网络连接失败，请稍后重试").sendToTarget();
            }
        });
    }
    
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.nextButton:
                try {
                    // The keyboard is hidden before the request so that the toasts are not
                    // covered.
                    InputMethodManager imm = (InputMethodManager)getSystemService (Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                    returnMibao();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
                
            case R.id.backButton:
                this.onBackToPre();
                break;
            case R.id.topLayout:
                this.onBackToPre();
                break ;
            }
        }
        
        private void onBackToPre(){
            ReturnMibaoActivity.this.onBackPressed();
        }
    };
    
    //给用户显示提示数据
    private Handler mUiHandler = new Handler(){
       // Only obj is used and what is ignored, so any message sent here, including from
       // MibaoHelper, shows a toast only if it carries an obj.
       public void handleMessage(Message msg) {
           super.handleMessage(msg);
           
           if(msg.obj!=null){
               String dataObject=msg.obj.toString();
               ToastUtils.showTextToast(ReturnMibaoActivity.this, dataObject);
           }
       } 
    };
    
    /**
     * The serial field is checked first, so when both fields are empty only the serial field
     * shakes; true comes back only when both fields have text.
     */
    private boolean isInputTextVaild(){
        boolean isVaild = false ;
        
        Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        String sn = mSnEditText.getText().toString();
        String initpwd = mReturnPWdEditText.getText().toString();
        
        if(TextUtils.isEmpty(sn)){
            mSnEditText.startAnimation(shakeAnimation);
            
        }else if(TextUtils.isEmpty(initpwd)){
            mReturnPWdEditText.startAnimation(shakeAnimation);   
        }else{
            isVaild = true ;
        }
        return isVaild ;
    }
    
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
