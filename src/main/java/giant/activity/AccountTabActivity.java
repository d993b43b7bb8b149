/*
 * Shows the account tab for the default bound account, lets the user lock or unlock it and turn
 * its password switch on or off, and opens related screens. On each onResume it reads the
 * bound-account count, default uid and token from the default shared preferences and loads the
 * matching UserItem from UserDBT. It then either fills the user header and switches or shows an
 * add-account view with the action rows disabled. Lock and switch changes send encrypted,
 * timestamped fields through AsyncHttpRunner, and the listener posts results to mUiHandler, which
 * closes the progress dialog and updates the switches. initalRSA must run before either request
 * because both use mRSATool and mRSAPublicKey.
 */
package giant.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galbevel.lib.des.DESManager;
import com.galbevel.lib.environment.Path;
import com.galbevel.lib.md5.Md5Util;
import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.net.AsyncHttpRunner;
import com.galbevel.lib.net.HttpURLConnectionHelper;
import com.galbevel.lib.net.RequestListener;
import com.galbevel.lib.rsa.RSAKey;
import com.galbevel.lib.rsa.RSATool;
import com.galbevel.lib.rsa.RSAToolFactory;
import com.galbevel.lib.utils.Base64;
import com.galbevel.lib.util.DisplayUtil;
import com.galbevel.lib.utils.GiantLog;
import giant.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import giant.data.AppData;
import giant.db.UserDBT;
import giant.image.ImageLoader;
import giant.model.UserItem;
import giant.utils.AndroidUtil;
import giant.utils.TimeUtils;
import giant.view.AnimTransView;
import giant.view.DialogHelper;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountTabActivity extends Activity {

    private static final String TAG = "AccountTabActivity";

    /**
     * Row that starts the phone binding flow; initalAccount sets its title to the bound number or
     * to an add-phone prompt.
     */
    private RelativeLayout mChangePhoneBind;

    /**
     * Enabled by initialUserView and disabled by initialNoUserView, together with the other action
     * rows.
     */
    private RelativeLayout mAccountLockLayout;

    private RelativeLayout mAccountTrustLayout;

    private RelativeLayout mPassWordSwitchLayout;

    private RelativeLayout mResetGamePwdLayout;

    /**
     * Container whose single child is swapped between the inflated user_info view and the
     * account_add_bind view. It is also clickable, and opens the detail screen only when an
     * account is bound.
     */
    private RelativeLayout mUserInfoLayout;

    private RelativeLayout mPayLayout;
    private RelativeLayout mGameRoleLayout;

    private RelativeLayout mMessageNotificationLayout;

    private TextView mChangePhoneTitle;

    private TextView mAccountLockInfo;

    private TextView mPasswordSwitchInfo;

    /**
     * Null until initialUserView inflates user_info. initalAccount and the pay click read this and
     * mAccountName, so they depend on that inflation having happened first.
     */
    private TextView mNickNameText;

    private TextView mAccountName;

    private CheckBox mAccountSwitchButton;

    private CheckBox mOffLineMindSwitchButton;

    private CheckBox mPasswordSwitchButton;

    private TextView mChangePhoneInfo;

    /**
     * Mirror of bit 4 of the user state. The switch tap uses it to choose between lock and unlock,
     * and the handler sets it again on what 11 or 12.
     */
    private boolean mIsLock = false;

    /**
     * True when the user's pwdSwitch is 1. showDialog picks its texts from this value and hands it
     * to passWordSwitch as isoff, so true requests OFF.
     */
    private boolean mIsPwdSwitch = true;

    /**
     * Filled by initalRSA together with mRSAPublicKey; both request methods encrypt the token with
     * this pair.
     */
    private RSATool mRSATool;

    private RSAKey mRSAPublicKey;

    /**
     * One dialog reused by showProgressDialog and cancelled by mUiHandler whenever any message
     * arrives.
     */
    private ProgressDialog mProgressDialog;

    private ScrollView mScrollView;

    private Button mAddBindButton;

    private ImageView mAccountListButton;

    private AnimTransView mUserIco;

    /**
     * Avatar address built in initalAccount from the photo name. It stays null while the photo is
     * empty and is passed as it is to PayActivity.
     */
    private String mPicUrl;

    private View mTransparentView;

    private ImageView mNewMessageSign;

    /**
     * Default account row loaded from UserDBT. The request callbacks change its state or pwdSwitch
     * and write it back to the database.
     */
    private UserItem mUserItem;

    /**
     * Set together with mTokenRing only when the stored bound-account count is non-zero; otherwise
     * both keep their previous values.
     */
    private String mDefaultUid;

    private String mTokenRing;

    private UserDBT mUserDBT;
    
    /**
     * Copy of the state taken at load time and passed to PayActivity. The lock callbacks change
     * the state of mUserItem but not this field.
     */
    private  int mState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_tab);
        ActivityManager.getInstance().addActivity(this);
        // bindView must come first, because initialSrollViewHeight reads the layout params of
        // mTransparentView and mScrollView, which bindView looks up.
        bindView();
        initialSrollViewHeight();

        ActivityManager.getInstance().addActivity(this);

    }

    private void bindView() {

        // Looks up the views from account_tab and routes the clickable rows to the shared
        // onClickListener, which dispatches on view id. The header text views are not found here
        // because they live in user_info, which is inflated later.
        mNewMessageSign = (ImageView) findViewById(R.id.newMessageSign);
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        mAccountTrustLayout = (RelativeLayout) findViewById(R.id.accountEntrustLayout);
        mAccountTrustLayout.setOnClickListener(onClickListener);
        mPassWordSwitchLayout = (RelativeLayout) findViewById(R.id.passwordSwitch);
        mPassWordSwitchLayout.setOnClickListener(onClickListener);
        mPasswordSwitchButton = (CheckBox) findViewById(R.id.pwdSwitchButton);
        mPasswordSwitchInfo = (TextView) findViewById(R.id.passwordInfo);
        mPayLayout = (RelativeLayout)findViewById(R.id.payLayout);
        mPayLayout.setOnClickListener(onClickListener);
        mGameRoleLayout = (RelativeLayout)findViewById(R.id.gameRoleLayout);
        mGameRoleLayout.setOnClickListener(onClickListener);
        mTransparentView = (View) findViewById(R.id.transparentView);

        mAccountLockInfo = (TextView) findViewById(R.id.accountLockInfo);
        mAccountSwitchButton = (CheckBox) findViewById(R.id.accountSwitch);
        mOffLineMindSwitchButton = (CheckBox) findViewById(R.id.off_line_switch);
        mAccountLockLayout = (RelativeLayout) findViewById(R.id.accountLock);
        mAccountListButton = (ImageView) findViewById(R.id.accountList);
        mUserInfoLayout = (RelativeLayout) findViewById(R.id.userInfoLayout);
        mMessageNotificationLayout = (RelativeLayout) findViewById(R.id.messageNotifiLayout);
        mMessageNotificationLayout.setOnClickListener(onClickListener);
        mChangePhoneBind = (RelativeLayout) findViewById(R.id.change_phone_bind);
        mChangePhoneTitle = (TextView) findViewById(R.id.changePhoneTitle);
        mChangePhoneInfo = (TextView)findViewById(R.id.changePhoneInfo);
        mResetGamePwdLayout = (RelativeLayout)findViewById(R.id.resetGamePwd);
        
        mAccountListButton.setOnClickListener(onClickListener);
        mUserInfoLayout.setOnClickListener(onClickListener);

        mChangePhoneBind.setOnClickListener(onClickListener);

        mAccountSwitchButton.setOnClickListener(onClickListener);
        mOffLineMindSwitchButton.setOnClickListener(onClickListener);

        mPasswordSwitchButton.setOnClickListener(onClickListener);
        mResetGamePwdLayout.setOnClickListener(onClickListener);
        // Registers mPwdReceiver for action_pwd_switch; onDestroy unregisters it, so each onCreate
        // pairs with one onDestroy.
        registerReceiver();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mPwdReceiver);
    }

    /**
     * Chooses the view from the stored bound-account count. A count of 0 shows the add-account
     * view; any other value, for example 2, reads the default uid and token and loads that
     * account. Missing keys count as 0 and empty strings.
     */
    private void initialData() throws Exception {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        int currentSize = sharedPreferences.getInt(
                "bind_account_current_size", 0);
        GiantLog.d(TAG, "current account size:" + currentSize);
        GiantLog.d(TAG,"default uid:" + mDefaultUid);
        if (currentSize == 0) {
            initialNoUserView();
        } else {
            mDefaultUid = sharedPreferences.getString("default_account_uid",
                    "");
            mTokenRing = sharedPreferences.getString("default_account_token","");
            initialDefaultAccountData();
        }
    }

    /**
     * Opens UserDBT only for the query and closes it right after. A uid with no matching row falls
     * back to the no-user view. Otherwise the order matters: initialUserView inflates the header
     * views that initalAccount writes to, and initalRSA prepares the key that later requests use.
     */
    private void initialDefaultAccountData() throws Exception {
        if (mUserDBT == null) {
            mUserDBT = new UserDBT(this);
        }
        mUserDBT.open();
        mUserItem = mUserDBT.queryUserByUUID(mDefaultUid);
        mUserDBT.close();
        if (mUserItem == null) {
            initialNoUserView();
        }else{
            initialUserView();
            initalRSA();
            initalAccount();
            sendNewMessage();
        }

    }

    /**
     * Fills the header and the switches from mUserItem. getNickName, getPhoneNumber and getPhoto
     * must not return null, since equals is called on each of them.
     */
    private void initalAccount() {
        GiantLog.d(TAG, "default user:" + "account:" + mUserItem.getAccount()+ "nickName:" + mUserItem.getNickName() + "phone:" + mUserItem.getPhoneNumber()
                + mDefaultUid);
        
        String nickName = mUserItem.getNickName();
        String phoneNumber = mUserItem.getPhoneNumber();
        // An empty nick name shows the default nick_name text, and an empty phone number switches
        // the row to the add-phone prompt.
        if(!nickName.equals("")){
            mNickNameText.setText(nickName);
        }else{
            mNickNameText.setText(getText(R.string.nick_name));
        }
        if (!phoneNumber.equals("")) {
            mChangePhoneTitle.setText(getText(R.string.change_bind_phone)+ "  "+ phoneNumber);
            mChangePhoneInfo.setText(getText(R.string.change_phone_bind_info));
        }else{
            mChangePhoneTitle.setText(getText(R.string.add_phone_bind));
            mChangePhoneInfo.setText(getText(R.string.add_phone_bind_tip));
            
        }
        mAccountName.setText(mUserItem.getAccount());
        // Bit 4 of the state is the lock flag. State 6 (binary 110) gives 6 & 4 == 4, so the
        // switch shows on and mIsLock is true; state 2 gives 0 and shows unlocked.
        int state  = mUserItem.getState();
        mState = state;
        if((state & 4) == 4){
            mIsLock = true;
            mAccountLockInfo.setText(getText(R.string.account_lock_info));
            mAccountSwitchButton.setBackgroundResource(R.drawable.switch_on);
        }else{
            mIsLock = false;
            mAccountLockInfo.setText(getText(R.string.account_unlock_info));
            mAccountSwitchButton.setBackgroundResource(R.drawable.switch_off);
        }
        // Only the value 1 counts as on; 0 or any other value shows the switch as off.
        int isPwdSwitch = mUserItem.getPwdSwitch();
        GiantLog.d(TAG,"isPwdSwitch:" + isPwdSwitch);
        if(isPwdSwitch ==1){
            mPasswordSwitchInfo.setText(getText(R.string.password_switch_on_info));
            mPasswordSwitchButton.setBackgroundResource(R.drawable.switch_on);
            mIsPwdSwitch = true;
        }else{
            mPasswordSwitchInfo.setText(getText(R.string.password_switch_off_info));
            mPasswordSwitchButton.setBackgroundResource(R.drawable.switch_off);
            mIsPwdSwitch = false;
        }

        String photo = mUserItem.getPhoto();
        GiantLog.d(TAG,"photo name:" + photo);
        if(!(photo.equals(""))){
             // replace puts the photo name where the literal placeholder fileName stands in the
             // template.
             mPicUrl = "http://service.accounts.example/upload/fileName";
            mPicUrl = mPicUrl.replace("fileName", photo);
            GiantLog.d(TAG,"picUrl:" + mPicUrl);
            // A new ImageLoader is made on every call and loads the image into mUserIco, which
            // initialUserView must already have set.
            ImageLoader imageLoader =  new ImageLoader(this);
            imageLoader.DisplayImage(mPicUrl, mUserIco);
        }
      
    }

    /**
     * Repeats the pwdSwitch part of initalAccount so that onResume ends with the switch matching
     * mUserItem, overwriting any image that mPwdReceiver set in the meantime. Does nothing while
     * no user has been loaded.
     */
    private void refershPwdSwitch(){
        if(mUserItem != null){
            int isPwdSwitch = mUserItem.getPwdSwitch();
            GiantLog.d(TAG,"isPwdSwitch:" + isPwdSwitch);
            if(isPwdSwitch ==1){
                mPasswordSwitchInfo.setText(getText(R.string.password_switch_on_info));
                mPasswordSwitchButton.setBackgroundResource(R.drawable.switch_on);
                mIsPwdSwitch = true;
            }else{
                mPasswordSwitchInfo.setText(getText(R.string.password_switch_off_info));
                mPasswordSwitchButton.setBackgroundResource(R.drawable.switch_off);
                mIsPwdSwitch = false;
            }

        }
    }
    /**
     * Shows or hides the new-message badge from the AppData flag and broadcasts the same flag as
     * action_new_message with extra_has_new_message, so receivers get the value the badge shows.
     */
    private void sendNewMessage() {
        if (AppData.getInstance().isHasNewMessage()) {
            mNewMessageSign.setVisibility(View.VISIBLE);
        } else {
            mNewMessageSign.setVisibility(View.GONE);
        }
        Intent intent = new Intent("action_new_message");
        intent.putExtra("extra_has_new_message", AppData.getInstance()
                .isHasNewMessage());
        sendBroadcast(intent);
    }

    /**
     * Gets the tool from RSAToolFactory and caches the public key in AppData. The first call loads
     * the key from the file at Path.getRsaPath, and later calls reuse the cached key. Any
     * exception travels through initialData up to onResume, which prints it.
     */
    private void initalRSA() throws Exception {
        mRSATool = RSAToolFactory.getRSATool();
        mRSAPublicKey = AppData.getInstance().getRSAPublicKey();
        if (mRSAPublicKey == null) {
            mRSAPublicKey = mRSATool.loadPublicKey(new File(Path
                    .getRsaPath(this)));
            AppData.getInstance().setRSAPublicKey(mRSAPublicKey);
        }
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter("action_pwd_switch");
        registerReceiver(mPwdReceiver, intentFilter);
    }

    /**
     * Replaces the header with user_info, hides the transparent overlay and enables the same nine
     * rows that initialNoUserView disables. The header fields are rebound to the newly inflated
     * views on every call.
     */
    private void initialUserView() {
        mTransparentView.setVisibility(View.GONE);
        View mUserInfoView = View.inflate(this, R.layout.user_info, null);
        mUserIco = (AnimTransView) mUserInfoView.findViewById(R.id.userIco);
        mNickNameText = (TextView) mUserInfoView.findViewById(R.id.nickTitle);
        mAccountName = (TextView) mUserInfoView.findViewById(R.id.accountName);
        mUserInfoLayout.removeAllViews();
        mUserInfoLayout.addView(mUserInfoView);
        
        mChangePhoneBind.setEnabled(true);
        mAccountLockLayout.setEnabled(true);
        mResetGamePwdLayout.setEnabled(true);
        mAccountSwitchButton.setEnabled(true);
        mMessageNotificationLayout.setEnabled(true);
        mAccountTrustLayout.setEnabled(true);
        mPassWordSwitchLayout.setEnabled(true);
        mGameRoleLayout.setEnabled(true);
        mPayLayout.setEnabled(true);
    }

    /**
     * Calls clearData on the user table before showing the add view, so a zero account count also
     * empties the stored user rows. The overlay is shown and nine rows are disabled, so taps on
     * them no longer reach onClickListener; the add button gets that listener instead.
     */
    private void initialNoUserView() {
        if(mUserDBT ==null){
            mUserDBT = new UserDBT(this);
        }
        mUserDBT.open();
        mUserDBT.clearData();
        mUserDBT.close();
        mTransparentView.setVisibility(View.VISIBLE);
        View mAddView = View.inflate(this, R.layout.account_add_bind, null);
        mAddBindButton = (Button) mAddView.findViewById(R.id.addBindButton);
        mAddBindButton.setOnClickListener(onClickListener);
        mUserInfoLayout.removeAllViews();
        mUserInfoLayout.addView(mAddView);
        
        mChangePhoneBind.setEnabled(false);
        mAccountLockLayout.setEnabled(false);
        mResetGamePwdLayout.setEnabled(false);
        mAccountSwitchButton.setEnabled(false);
        mMessageNotificationLayout.setEnabled(false);
        mAccountTrustLayout.setEnabled(false);
        mPassWordSwitchLayout.setEnabled(false);
        mGameRoleLayout.setEnabled(false);
        mPayLayout.setEnabled(false);

    }

    /**
     * Gives the overlay a fixed 480dp height. The scroll view gets the screen height minus the
     * status bar and the 49dp bottom and 44dp top bars. Example: a 1920-pixel screen with a
     * 75-pixel status bar, where the bars convert to 147 and 132 pixels, leaves 1920 - 147 - 75 -
     * 132 = 1566 pixels.
     */
    private void initialSrollViewHeight() {
        int statusHeigt = AndroidUtil.getStatusHeight(this);
        GiantLog.d(TAG, "status bar heiht:" + statusHeigt);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screen_height = dm.heightPixels;

        // set transparentView height
        RelativeLayout.LayoutParams tbParams = (RelativeLayout.LayoutParams) mTransparentView
                .getLayoutParams();
        int tbHeight = DisplayUtil.dip2px(this, 480.0F);
        tbParams.height = tbHeight;
        mTransparentView.setLayoutParams(tbParams);

        int screen_bottomHeight = DensityUtil
                .dip2px(this, 49.0F);
        int screen_topHeight = DisplayUtil.dip2px(this,
                44.0F);
        int scrollViewHeigth = screen_height - screen_bottomHeight
                - statusHeigt - screen_topHeight;
        RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) mScrollView
                .getLayoutParams();
        rParams.height = scrollViewHeigth;
        mScrollView.setLayoutParams(rParams);

    }

    /**
     * Reloads the account on every resume, so values stored while this tab was paused are shown.
     * Loading errors are only printed and leave the view as it was, and refershPwdSwitch still
     * runs after them.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            initialData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // MobclickAgent.onResume here and onPause in onPause bracket the session for the same
        // agent that logs each action's event in onClickListener.
        MobclickAgent.onResume(this);
        refershPwdSwitch();
    }

    /**
     * Reacts to action_pwd_switch by flipping only the switch image: is_switch true shows off, and
     * false or missing shows on. mIsPwdSwitch, the info text and mUserItem stay unchanged, so the
     * next onResume repaints the switch from mUserItem.
     */
    private BroadcastReceiver mPwdReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isSwitch = intent
                    .getBooleanExtra("is_switch", false);
            if (isSwitch) {
                mPasswordSwitchButton
                        .setBackgroundResource(R.drawable.switch_off);
            } else {
                mPasswordSwitchButton
                        .setBackgroundResource(R.drawable.switch_on);
            }
        }
    };
    /**
     * One listener for all rows, dispatched by view id; an id without a case falls to default and
     * does nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.accountList:
                Intent intent = new Intent(AccountTabActivity.this,
                        AccountManageActivity.class);
                startActivity(intent);
                break;
            // The detail screen opens only when the stored bound-account count is non-zero; with
            // no bound account the tap is ignored.
            case R.id.userInfoLayout:
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AccountTabActivity.this);
                int currentSize = sp.getInt("bind_account_current_size", 0);
                if(currentSize !=0){
                    Intent intentToFameInfo = new Intent(AccountTabActivity.this,DefaultUserDetailInfoActivity.class);
                    startActivity(intentToFameInfo);
                }

                break;
            case R.id.change_phone_bind:
                // An empty phone number means add instead of change. The change path copies the
                // account and phone into the shared UserItem instance and starts
                // PhoneVerifyLoginActivity with change_phone_bind set. The add path passes the
                // account as an extra to PhoneRegisterActivity.
                boolean isAddbind = false;
                if(mUserItem!=null && mUserItem.getPhoneNumber().equals("")){
                    isAddbind = true;
                }
                if (mUserItem!=null&& !isAddbind) {
                    MobclickAgent.onEvent(AccountTabActivity.this, "change_bind_mobile");
                    Intent changeIntent = new Intent(AccountTabActivity.this,
                            PhoneVerifyLoginActivity.class);
                    UserItem.getInstance().setAccount(mUserItem.getAccount());
                    UserItem.getInstance().setPhoneNumber(mUserItem.getPhoneNumber());
                    changeIntent.putExtra("change_phone_bind", true);
                    startActivity(changeIntent);

                } else {
                    MobclickAgent.onEvent(AccountTabActivity.this, "add_bind_mobile");
                    Intent registerIntent = new Intent(
                            AccountTabActivity.this, PhoneRegisterActivity.class);
                    registerIntent.putExtra("account", mUserItem.getAccount());
                    startActivity(registerIntent);
                }
                break;
            case R.id.accountSwitch:
                // mIsLock decides the direction: unlocked requests a lock and locked requests an
                // unlock. The switch image changes only when the handler receives what 11 or 12.
                if (!mIsLock) {
                    try {
                        MobclickAgent.onEvent(AccountTabActivity.this, "lock_account");
                        lockAccount(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    try {
                        MobclickAgent.onEvent(AccountTabActivity.this, "unlocak_account");
                        lockAccount(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            case R.id.off_line_switch:
                // This switch only repaints its own image from its checked state; no request is
                // sent and nothing is stored.
                if (mOffLineMindSwitchButton.isChecked()) {
                    mOffLineMindSwitchButton.setBackgroundResource(R.drawable.switch_on);
                }else{
                    mOffLineMindSwitchButton.setBackgroundResource(R.drawable.switch_off);
                }
                break;
            case R.id.resetGamePwd:
                MobclickAgent.onEvent(AccountTabActivity.this, "change_pwd");
                Intent rIntent = new Intent(AccountTabActivity.this, ResetPwdActivity.class);
                // The reset screen gets the uid and token that initialData read from preferences.
                rIntent.putExtra("uid", mDefaultUid);
                rIntent.putExtra("token", mTokenRing);
                startActivity(rIntent);
                break;
            case R.id.addBindButton:
                Intent addIntent = new Intent(AccountTabActivity.this, LoginActivity.class);
                startActivity(addIntent);
                break;
            case R.id.messageNotifiLayout:
                break;
            case R.id.accountEntrustLayout:
               if(mUserItem != null){
                    Intent trIntent = new Intent(AccountTabActivity.this,EntrustAccountActivity.class);
                    trIntent.putExtra("pwd_switch", mUserItem.getPwdSwitch());
                    startActivity(trIntent);
                }

                break;
            case R.id.pwdSwitchButton:
                try {
                    MobclickAgent.onEvent(AccountTabActivity.this, "passpod_on-off");
                    // Opens the confirmation dialog; the request is sent only from its positive
                    // button.
                    showDialog(R.string.confirm_button_text,R.string.cance_button_text);
                } catch (Exception e) {
                   GiantLog.d(TAG, "exception:" + e);
                }

                break;
            case R.id.payLayout:
               Intent payInte = new Intent(AccountTabActivity.this,PayActivity.class);
               // Account and nick name are read from the header views, so they carry what
               // initalAccount last displayed.
               payInte.putExtra("account", mAccountName.getText().toString());
               payInte.putExtra("nick_name", mNickNameText.getText().toString());
               payInte.putExtra("uid", mDefaultUid);
               payInte.putExtra("token", mTokenRing);
               payInte.putExtra("status", mState);
               payInte.putExtra("url", mPicUrl);
               startActivity(payInte);
                break;
            case R.id.gameRoleLayout:
              Intent rleIntent = new Intent(AccountTabActivity.this,GameRoleActivity.class);
              rleIntent.putExtra("uid", mDefaultUid);
              rleIntent.putExtra("token", mTokenRing);
              startActivity(rleIntent);
                break;
            default:
                break;
            }

        }
    };

    /**
     * Builds a confirm dialog whose title and message describe turning the switch off when
     * mIsPwdSwitch is true and on otherwise. The positive button passes the value mIsPwdSwitch
     * holds at tap time to passWordSwitch; the negative button only dismisses.
     */
    private void showDialog(int confirmText,int cancleText){
        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        if(mIsPwdSwitch){
            alertBuilder.setTitle(getText(R.string.pwd_switch_off_title));
            alertBuilder.setMessage(getText(R.string.pwd_switch_off_hint));
        }else{
            alertBuilder.setTitle(getText(R.string.pwd_switch_on_title));
            alertBuilder.setMessage(getText(R.string.pwd_switch_on_hint));
        }

        alertBuilder.setNegativeButton(getText(cancleText),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(getText(confirmText),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    passWordSwitch(mIsPwdSwitch);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

        Dialog alertDialog = alertBuilder.create();
        if(!alertDialog.isShowing()){
            alertDialog.show();
        }
    
    }
    /**
     * Without a network only a toast appears. Otherwise it shows the progress dialog and posts
     * five fields: the udid as plain text, uid plus timestamp and flag plus timestamp
     * DES-encrypted, the token plus timestamp RSA-encrypted and Base64- and URL-encoded, and a
     * password from AppData.generateNewPassword.
     */
    private void passWordSwitch(final boolean isoff) throws Exception {
        if (!HttpURLConnectionHelper.isNetWorkAvailable(this)) {
            ToastUtils.showTextToast(this, R.string.network_not_avaiable);
        } else {
            showProgressDialog(this, R.string.progress_dialog_message);
            String url = "https://service.accounts.example/gamm/passpod/switch";

            String udid = AppData.getInstance().getUdid();
            String uid = mDefaultUid;
            long timeStamp = TimeUtils.getCurrentServerTimeStamp();
            // Plain concatenation: uid 1001 with timestamp 1234 becomes 10011234 before DES
            // encryption.
            String uidTime = new StringBuilder(String.valueOf(uid)).append(timeStamp).toString();

            String flag;
            // isoff true sends OFF, so a switch that is on now is turned off; false sends ON.
            if (isoff) {
                flag = "OFF";
            } else {
                flag = "ON";
            }
            String flagTime = new StringBuilder(String.valueOf(flag)).append(timeStamp).toString();
            String password = AppData.getInstance().generateNewPassword();

            GiantLog.d(TAG, "udid:" + udid + "uid:" + uid
                    + "defaultuid:" + mDefaultUid);
            String tokenRingTime = new StringBuilder(
                    String.valueOf(mTokenRing))
                    .append(timeStamp).toString();
            // The Base64 text is URL-encoded because the Base64 alphabet includes +, / and =.
            byte[] encryToken = mRSATool.encryptWithKey(
                    tokenRingTime.getBytes(), mRSAPublicKey);
            String base64EncrypToken = Base64.encode(encryToken);
            String urlEncodeToken = URLEncoder.encode(base64EncrypToken,
                    "utf-8");

            // The DES key comes from the first 24 characters of the MD5 string of the token,
            // passed through generateKey. substring throws if that string is shorter than 24
            // characters.
            String md5Token = Md5Util.strMD5(mTokenRing);
            String desKey = md5Token.substring(0, 24);
            // The IV is derived once and cached in AppData from the first 8 characters of the MD5
            // string of the stored rsaPwd preference. Later calls reuse it without reading the
            // preference again.
            if (AppData.getInstance().getDesIv() == null) {
                SharedPreferences mSharedPreferences = PreferenceManager
                        .getDefaultSharedPreferences(this);
                String passWord = mSharedPreferences.getString(
                        "rsaPwd", "");
                String md5Passwd = Md5Util.strMD5(passWord);
                String desIv = md5Passwd.substring(0, 8);
                AppData.getInstance().setDesIv(
                        DESManager.getInstance().generateIv(desIv));
            }
            GiantLog.d(TAG, "desIv:"
                    + AppData.getInstance().getDesIv());
            // Key and IV are set on the shared DESManager instance right before the two encrypt
            // calls, which use whatever is set at that moment.
            DESManager desManager = DESManager.getInstance();
            desManager.setDesKey(desManager.generateKey(desKey));
            desManager.setDesIv(AppData.getInstance().getDesIv());
            String desUId = desManager.encrypt(uidTime);
            String desFlag = desManager.encrypt(flagTime);

            List<NameValuePair> parames = new ArrayList<NameValuePair>();
            parames.add(new BasicNameValuePair("udid", udid));
            parames.add(new BasicNameValuePair("uid", desUId));
            parames.add(new BasicNameValuePair("tokenring", urlEncodeToken));
            parames.add(new BasicNameValuePair("flag", desFlag));
            parames.add(new BasicNameValuePair("passwd", password));

            // A non-zero code sends strInfo as the message object, which the handler toasts. Code
            // 0 sends what 27 for OFF or 28 for ON and stores the new pwdSwitch in mUserItem and
            // in UserDBT. Bad JSON, an IO failure or any other error sends what 16.
            AsyncHttpRunner.request(url, parames, new RequestListener() {

                @Override
                public void onComplete(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");

                        if (code != 0) {
                            String strInfo = jsonObject
                                    .getString("strInfo");
                            Message message = mUiHandler.obtainMessage();
                            message.obj = strInfo;
                            message.sendToTarget();
                        } else {
                            Message message = mUiHandler.obtainMessage();
                            if (isoff) {
                                message.what = 27;
                                mUserItem.setPwdSwitch(0);
                                GiantLog.d(TAG,
                                        "unbind password success!");
                            } else {
                                message.what = 28;
                                GiantLog.d(TAG,"bind  password success!");
                                mUserItem.setPwdSwitch(1);
                            }
                            message.sendToTarget();

                            if(mUserDBT ==null){
                                mUserDBT = new UserDBT(AccountTabActivity.this);
                            }
                            mUserDBT.open();
                            // The uid is set from mDefaultUid before updateUserItem, which
                            // receives the whole item.
                            mUserItem.setUid(mDefaultUid);
                            mUserDBT.updateUserItem(mUserItem);
                            mUserDBT.close();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mUiHandler.sendEmptyMessage(16);
                    }
                }

                @Override
                public void onIOException(IOException e) {
                    GiantLog.e(TAG, "password or switch failure: IOException " + e);
                    mUiHandler.sendEmptyMessage(16);

                }

                @Override
                public void onError(Exception e) {
                    GiantLog.e(TAG, "password or switch failure: error exceptin " + e);
                    mUiHandler.sendEmptyMessage(16);

                }
            });
        }
    
    }
    
    /**
     * Uses the same scheme as passWordSwitch but sends only udid, uid and tokenring, with no flag
     * or password; isLock picks the lock or unlock endpoint. The token is read again from
     * preferences instead of from mTokenRing.
     */
    private void lockAccount(final boolean isLock) throws Exception {
        if (!HttpURLConnectionHelper.isNetWorkAvailable(this)) {
            ToastUtils.showTextToast(this, R.string.network_not_avaiable);
        } else {
            showProgressDialog(this, R.string.progress_dialog_message);
            String url = null;
            if (isLock) {
                url = "http://service.accounts.example/common/account/lock";
            } else {
                url = "http://service.accounts.example/common/account/unlock";
            }

            String udid = AppData.getInstance().getUdid();
            String uid = mDefaultUid;
            long timeStamp = TimeUtils.getCurrentServerTimeStamp();
            String uidTime = new StringBuilder(String.valueOf(uid)).append(timeStamp).toString();

            SharedPreferences mSharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(this);
            String token = mSharedPreferences.getString(
                    "default_account_token", "");
            GiantLog.d(TAG, "udid:" + udid + "uid:" + uid
                    + "defaultuid:" + mDefaultUid);
            String tokenRingTime = new StringBuilder(
                    String.valueOf(token)).append(timeStamp)
                    .toString();
            byte[] encryToken = mRSATool.encryptWithKey(
                    tokenRingTime.getBytes(), mRSAPublicKey);
            String base64EncrypToken = Base64.encode(encryToken);
            String urlEncodeToken = URLEncoder.encode(base64EncrypToken,
                    "utf-8");

            String md5Token = Md5Util.strMD5(token);
            String desKey = md5Token.substring(0, 24);
            if (AppData.getInstance().getDesIv() == null) {
                String passWord = mSharedPreferences.getString("rsaPwd", "");
                String desIv = Md5Util.strMD5(passWord).substring(0, 8);
                AppData.getInstance().setDesIv(DESManager.getInstance().generateIv(desIv));
            }
            GiantLog.d(TAG, "desIv:" + AppData.getInstance().getDesIv());
            DESManager desManager = DESManager.getInstance();
            desManager.setDesKey(desManager.generateKey(desKey));
            desManager.setDesIv(AppData.getInstance().getDesIv());
            String desUId = desManager.encrypt(uidTime);


            List<NameValuePair> parames = new ArrayList<NameValuePair>();
            parames.add(new BasicNameValuePair("udid", udid));
            parames.add(new BasicNameValuePair("uid", desUId));
            parames.add(new BasicNameValuePair("tokenring", urlEncodeToken));

            AsyncHttpRunner.request(url, parames, new RequestListener() {

                @Override
                public void onComplete(String response) {
                    if(isLock){
                        GiantLog.d(TAG, "response result after lock :" + response);
                    }else{
                        GiantLog.d(TAG, "response result after unLock :" + response);
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        // optString returns an empty string when dataObject is absent, so only the
                        // 88888888 branch parses it.
                        String dataObject = jsonObject.optString("dataObject");
                        if (code != 0) {
                            String strInfo = jsonObject.getString("strInfo");
                            GiantLog.d(TAG,"isLockByCompany" + code);
                            // Code 88888888 carries a dataObject with isbindPhone and state; any
                            // other non-zero code only toasts strInfo through message.obj.
                            if(code == 88888888){
                                JSONObject jsonDataObject = new JSONObject(dataObject);
                                int tipCode = jsonDataObject.getInt("isbindPhone");
                                int state = jsonDataObject.getInt("state");
                                // Bit 2 of the returned state is checked first: state 6 gives 6 &
                                // 2 == 2 and sends what 3. Otherwise isbindPhone 1 sends what 2
                                // and opens phone verification, and any other value sends what 1
                                // and opens identification verification. All three set arg1 to -1
                                // so that the handler reads the bundle.
                                int isLockByCompany = state&2;
                                GiantLog.d(TAG,"isLockByCompany" + isLockByCompany);
                                if(isLockByCompany == 2){
                                    Message message = mUiHandler.obtainMessage();
                                    message.what = 3;
                                    message.arg1 = -1;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("account", mUserItem.getAccount());
                                    bundle.putString("error_info", strInfo);
                                    message.setData(bundle);
                                    message.sendToTarget();
                                }else if(tipCode ==1){
                                    Message message = mUiHandler.obtainMessage();
                                    message.what = 2;
                                    message.arg1 = -1;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("account", mUserItem.getAccount());
                                    bundle.putString("error_info", strInfo);
                                    message.setData(bundle);
                                    message.sendToTarget();
                                    Intent phoneIntent = new Intent(AccountTabActivity.this,PhoneVerifyLoginActivity.class);
                                    phoneIntent.putExtra("phone_verify_only", true);
                                    phoneIntent.putExtra("account", mUserItem.getAccount());
                                    phoneIntent.putExtra("token", token);
                                    phoneIntent.putExtra("uid", uid);
                                    phoneIntent.putExtra("new_bind_phone_number", mUserItem.getPhoneNumber());
                                    startActivity(phoneIntent);
                                }else{
                                    Message message = mUiHandler.obtainMessage();
                                    message.what = 1;
                                    message.arg1 = -1;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("account", mUserItem.getAccount());
                                    bundle.putString("error_info", strInfo);
                                    message.setData(bundle);
                                    // The shared UserItem gets the uid, token and DES key before
                                    // the message is sent and the identification screen starts.
                                    UserItem.getInstance().setUid(uid);
                                    UserItem.getInstance().setTokenring(token);
                                    UserItem.getInstance().setDesKey(DESManager.getInstance().generateKey(desKey));
                                    message.sendToTarget();
                                    Intent identificationIntent = new Intent(AccountTabActivity.this,NonAddictedIdentificationActivity.class);
                                    identificationIntent.putExtra("identification_verify_only", true);
                                    startActivity(identificationIntent);
                                }

                            } else {
                                Message message = mUiHandler.obtainMessage();
                                message.obj = strInfo;
                                message.sendToTarget();
                            }

                        } else {
                            Message message = mUiHandler.obtainMessage();
                            // On success the lock bit is set or cleared: state 2 becomes 2 | 4 = 6
                            // on lock, and state 6 becomes 6 & ~4 = 2 on unlock.
                            if (isLock) {
                                message.what = 11;
                                mUserItem.setState(mUserItem.getState() | 4);
                                GiantLog.d(TAG,
                                        "lock  account success!");
                            } else {
                                message.what = 12;
                                GiantLog.d(TAG,"unlock  account success!");
                                mUserItem.setState(mUserItem.getState() & ~4);
                            }
                            
                            // Here the database row is written before the message is sent, the
                            // opposite order from passWordSwitch.
                            if(mUserDBT ==null){
                                mUserDBT = new UserDBT(AccountTabActivity.this);
                            }
                            mUserDBT.open();
                            mUserItem.setUid(mDefaultUid);
                            mUserDBT.updateUserItem(mUserItem);
                            mUserDBT.close();
                            
                            message.sendToTarget();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mUiHandler.sendEmptyMessage(16);
                    }
                }

                @Override
                public void onIOException(IOException e) {
                    GiantLog.e(TAG,"lock or unlock failure: IOException " + e);
                    mUiHandler.sendEmptyMessage(16);
                }

                @Override
                public void onError(Exception e) {
                    GiantLog.e(TAG, "lock or unlock failure: error exceptin " + e);
                    mUiHandler.sendEmptyMessage(16);
                }
            });
        }
    }

    /**
     * Created as the activity is constructed, so it handles messages on the activity's UI thread.
     * Each message first cancels the progress dialog, then toasts obj if present, then handles
     * arg1 == -1 refusals, then applies what; one message can pass through several of these steps.
     */
    private Handler mUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
            }
            if (msg.obj != null) {
                String strInfo = msg.obj.toString();
                ToastUtils.showTextToast(AccountTabActivity.this, strInfo);
            }
            
            // arg1 == -1: the lock request was refused and the reason has to be shown
            if(msg.arg1 == -1){
                GiantLog.d(TAG,"message receiverd");
                Bundle bundle = msg.getData();
                String accountName = bundle.getString("account");
                String strInfo = bundle.getString("error_info");
                switch(msg.what){
                case 1: // identification verification required
                    ToastUtils.showTextToast(AccountTabActivity.this,getText(R.string.login_tab).toString() + accountName  + strInfo);
                    break;
                case 2: // phone verification required
                    ToastUtils.showTextToast(AccountTabActivity.this,getText(R.string.login_tab).toString() + accountName  + strInfo);
                    break;
                case 3: // account locked by the company
                    // Answering yes opens AccountManageActivity; the other button gets no
                    // listener.
                    String hintInfo = getText(R.string.account_tab)+ accountName + getText(R.string.account_lock_hint).toString();
                    DialogHelper.showQuestionDialog(AccountTabActivity.this, R.string.dialog_title, 
                            hintInfo, new DialogHelper.OnClickYesListener() {
                                @Override
                                public void onClickYes() {
                                    Intent intent = new Intent(AccountTabActivity.this,AccountManageActivity.class);
                                    startActivity(intent);
                                }
                            }, null);
                    break;
                default:
                    break;
                }
            }

            // Refusals use what 1 to 3, which no case here matches, so only the block above
            // handles them. Messages carrying only strInfo have what 0 and fall to default.
            switch(msg.what){
            case 11: // lock succeeded
                mIsLock = true;
                mAccountLockInfo.setText(getText(R.string.account_lock_info));
                mAccountSwitchButton.setBackgroundResource(R.drawable.switch_on);
                break;
            case 12: // unlock succeeded
                mIsLock = false;
                mAccountLockInfo.setText(getText(R.string.account_unlock_info));
                mAccountSwitchButton.setBackgroundResource(R.drawable.switch_off);
                break;
            case 27: // password switch turned off
                mPasswordSwitchInfo.setText(getText(R.string.password_switch_off_info));
                mPasswordSwitchButton.setBackgroundResource(R.drawable.switch_off);
                mIsPwdSwitch = false;
                break;
            case 28: // password switch turned on
                mPasswordSwitchInfo.setText(getText(R.string.password_switch_on_info));
                mPasswordSwitchButton.setBackgroundResource(R.drawable.switch_on);
                mIsPwdSwitch = true;
                break;
            case 16: // network request failed
                ToastUtils.showTextToast(AccountTabActivity.this,R.string.net_connect_out);
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Back always opens the exit dialog and is consumed. Other keys return false without being
     * passed to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitApp();
            result = true;
        }
        return result;
    }

    /**
     * Asks whether to exit the application
     */
    private void exitApp() {
        // Confirm hands off to ActivityManager.exit, which onCreate prepared by registering this
        // activity; cancel only closes the dialog.
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setTitle(getText(R.string.dialog_title));
        ab.setMessage(getText(R.string.exit_hint));
        ab.setPositiveButton(getText(R.string.confirm_button_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {

                        ActivityManager.getInstance().exit();
                    }
                });
        ab.setNegativeButton(getText(R.string.cance_button_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        ab.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Switch and exit share group 1 and help is in group 2. The ids run from Menu.FIRST to
        // Menu.FIRST + 2 and match the cases in onMenuItemSelected.
        int groupId1 = 1;
        int groupId2 = 2;
        menu.add(groupId1, Menu.FIRST, Menu.FIRST,getText(R.string.menu_item_switch)).setIcon(R.drawable.menu_switch);
        menu.add(groupId2, Menu.FIRST + 1, Menu.FIRST + 1, getText(R.string.menu_help)).setIcon(R.drawable.menu_help);
        menu.add(groupId1, Menu.FIRST + 2, Menu.FIRST + 2,getText(R.string.menu_item_exit)).setIcon(R.drawable.menu_quit);
        menu.setGroupVisible(groupId1, true);
        menu.setGroupVisible(groupId2, true);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
        case Menu.FIRST:
            Intent accountIntent = new Intent(AccountTabActivity.this,
                    AccountManageActivity.class);
            startActivity(accountIntent);
            break;
        case Menu.FIRST + 1:
            Intent userHlepIntent = new Intent(AccountTabActivity.this,
                    UserHelpActivity.class);
            startActivity(userHlepIntent);
            break;
        case Menu.FIRST + 2:
            exitApp();
            break;
        default:
            break;
        }
        // Every selection, handled or not, is also passed to the superclass and its result is
        // returned.
        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * Creates the dialog on first use and reuses it afterwards. Each call sets the message,
     * dismisses and shows again, so a call while it is showing restarts it with the new text;
     * mUiHandler cancels it when a result arrives.
     */
    private void showProgressDialog(Context context, int messageId) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage(getText(messageId));
        }
        mProgressDialog.setMessage(getText(messageId));
        mProgressDialog.dismiss();
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }
    
}
