/*
 * Lets a user set a new password on a screen opened with "uid" and "token" extras, and sends it to
 * the change-password service. onCreate looks up the views and then calls init, which reads the
 * extras and gets the RSA public key, loading it from a file and caching it in AppData if it is
 * not already there. resetPWD depends on init having set mUid, mToken, mRSATool and mRSAPublicKey.
 * It DES-encrypts the uid and the new password with a key derived from the token, RSA-encrypts the
 * token, and posts everything asynchronously. Replies reach the user through mUiHandler toasts,
 * and a success also opens MainTabActivity.
 */
package giant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevel.lib.des.DESManager;
import com.galbevel.lib.environment.Path;
import com.galbevel.lib.md5.Md5Util;
import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.net.AsyncHttpRunner;
import com.galbevel.lib.net.RequestListener;
import com.galbevel.lib.rsa.RSAKey;
import com.galbevel.lib.rsa.RSATool;
import com.galbevel.lib.rsa.RSAToolFactory;
import com.galbevel.lib.utils.Base64;
import com.galbevel.lib.utils.GiantLog;
import giant.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import giant.data.AppData;
import giant.utils.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ResetPwdActivity extends Activity {
    private static final String TAG = "ResetPwdActivity";
    
    private TextView mTitleText;
    private RelativeLayout mTopLayout;
    private Button mBackButton;
    
    private Button mResetButton ;
    private EditText mNewPwd;
    /**
     * Set from the intent extras in init; the token serves both as the seed for the DES key and as
     * the RSA-encrypted "tokenring" value.
     */
    private String mToken ;
    private String mUid ;
    private RSATool mRSATool ;
    /**
     * Shared through the AppData singleton, so the key file is read only while AppData holds no
     * key.
     */
    private RSAKey mRSAPublicKey ;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.reset_pwd);
        
        ActivityManager.getInstance().addActivity(this);
        
        //加载布局控件
        mResetButton = (Button) findViewById(R.id.resetButton);
        mNewPwd = (EditText) findViewById(R.id.pwdEditText);
        
        // Any exception from resetPWD is only printed, so an encryption or encoding failure leaves
        // the screen as it was, with no toast.
        mResetButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                try{
                    resetPWD();
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
        
        // Must run before init, because init writes the title into mTitleText, which bindView
        // looks up.
        bindView();
        
        ActivityManager.getInstance().addActivity(this);
        
        //初始化界面信息
        try{
            // If the intent has no extras, getExtras returns null and init throws here; mUid and
            // mToken then stay null.
            this.init();
        } catch(Exception e){
            e.printStackTrace();
        }
    }
    
    //初始化
    private void init() throws Exception{
        
        mTitleText.setText(getText(R.string.reset_pwd_title));
        //接受从上个页面传递来的信息
        Bundle bundle = getIntent().getExtras();
        mUid = bundle.getString("uid");
        mToken = bundle.getString("token");
        
        mRSATool = RSAToolFactory.getRSATool() ;
        mRSAPublicKey = AppData.getInstance().getRSAPublicKey() ;
        // The key file is read only when AppData has no key yet; the loaded key is stored back for
        // later screens.
        if(mRSAPublicKey==null){
            mRSAPublicKey = mRSATool.loadPublicKey(new File(Path.getRsaPath(this))) ;
            AppData.getInstance().setRSAPublicKey(mRSAPublicKey) ;
        }
    }
    
    //重设密码
    private void resetPWD() throws Exception{
        // Only a completely empty field blocks the request; a password of spaces passes this
        // check.
        if(mNewPwd.getText().toString().equals("")){
            Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
            mNewPwd.startAnimation(shakeAnimation);
        }
        else{
            
            String url="https://service.example/common/account/chgpwd";
            
            //获取udid
            String udid = AppData.getInstance().getUdid();
            
            //获取密钥
            String desKey=Md5Util.strMD5(mToken).substring(0, 24);
            // The first 24 characters of the token's MD5 string are the key material. DESManager
            // is a singleton, so the key and IV set here stay in place for any later caller.
            DESManager desManager = DESManager.getInstance();
            desManager.setDesKey(desManager.generateKey(desKey));
            
            desManager.setDesIv(AppData.getInstance().getDesIv());
             
            // The server timestamp is appended to each value, so the same input encrypts
            // differently on each request; for example, uid "1001" with timestamp 12345 becomes
            // "100112345" before encryption.
            long timeStamp=TimeUtils.getCurrentServerTimeStamp();
            
            //UID
            String uidRing=mUid + timeStamp;
            // The uid and the password are encrypted with the same key and IV.
            String uid=desManager.encrypt(uidRing);
            
            //获取新密码
            String pwdRing=mNewPwd.getText().toString() + timeStamp;
            String pwd=desManager.encrypt(pwdRing);
            
            //tokenring
            String tokenRing=mToken + timeStamp;
            
            // The token ring is RSA-encrypted with the public key and then Base64-encoded.
            byte[] token_bytes = mRSATool.encryptWithKey(tokenRing.getBytes(), mRSAPublicKey);
            
            String enCodeToken = Base64.encode(token_bytes);
            
            // URL-encoding turns Base64 characters such as '+', '/' and '=' into percent escapes
            // before the value is sent.
            String encodeToken = URLEncoder.encode(enCodeToken, "utf-8");

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("udid", udid));
            params.add(new BasicNameValuePair("uid", uid));
            params.add(new BasicNameValuePair("newpasswd", pwd));
            params.add(new BasicNameValuePair("tokenring", encodeToken));

            // Callbacks only post messages to mUiHandler and never touch views directly. The
            // handler was created on the main thread when the activity was constructed, so the
            // toasts run there.
            AsyncHttpRunner.request(url, params, new RequestListener() {

                @Override
                public void onComplete(String response) {
                    GiantLog.d(TAG, "response data after resetpwd:"+ response);
                    //如果重设密码成功提醒用户
                    try {
                        JSONObject axObject=new JSONObject(response);
                        int code=axObject.getInt("code");
                        Message message=mUiHandler.obtainMessage();
                        // A nonzero code sends the server's strInfo text as obj with what left at
                        // 0, so the handler shows just that text.
                        if(code!=0){
                            String errorInfo=axObject.getString("strInfo");
                            message.obj=errorInfo;
                            message.sendToTarget();
                        }
                        else{
                            GiantLog.d(TAG, "resetPwd success!");
                            // what set to 2 with obj left null makes the handler show only the
                            // success string.
                            message.what=2;
                            message.sendToTarget();
                            
                            // Started directly from the callback, not through the handler, with
                            // current_tab_index set to 1.
                            Intent intent = new Intent(ResetPwdActivity.this, MainTabActivity.class);
                            intent.putExtra("current_tab_index", 1);
                            startActivity(intent);
                        }
                        
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A reply that is not valid JSON, or lacks "code" or "strInfo", shows the
                        // exception text.
                        mUiHandler.obtainMessage(0, e.toString()).sendToTarget();
                    }
                }

                public void onIOException(IOException e) {
                    GiantLog.d(TAG, "response data after resetPwd: ioException"+ e);
                    mUiHandler.obtainMessage(0, String.valueOf(e)).sendToTarget();
                }

                @Override
                public void onError(Exception e) {
                    GiantLog.d(TAG, "response data after resetPwd: error"+ e);
                    mUiHandler.obtainMessage(0, String.valueOf(e)).sendToTarget();
                }

            });
        }
    }
    
    //给用户提示数据
    private Handler mUiHandler=new Handler(){
        @Override
        public void handleMessage(Message message)
        {
            super.handleMessage(message);
            
            // obj and what are checked independently, so one message can show two toasts.
            if(message.obj!=null){
                String dataObject=message.obj.toString();
                ToastUtils.showTextToast(ResetPwdActivity.this, dataObject);
            }
            
            if(message.what == 2){
                ToastUtils.showTextToast(ResetPwdActivity.this, R.string.reset_pwd_success_hint);
            }
        }
    };
    
    //绑定topLayout控件
    private void bindView() {
        mTitleText = (TextView) findViewById(R.id.topTitle);
        mTopLayout = (RelativeLayout) findViewById(R.id.topLayout);
        mBackButton = (Button) findViewById(R.id.backButton);
        mBackButton.setOnClickListener(onClickListener);
        mTopLayout.setOnClickListener(onClickListener);
    }

    /**
     * The back button and a tap anywhere on the top bar both behave like the system back key.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.backButton:
                this.onBackToPre();
                break;
            case R.id.topLayout:
                this.onBackToPre();
                break;
            }
        }
        
        private void onBackToPre(){
            ResetPwdActivity.this.onBackPressed();
        }
    };
    
    @Override
    protected void onPause() {
        super.onPause();
        // Umeng analytics expects onPause and onResume to be reported in pairs to time the page.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
