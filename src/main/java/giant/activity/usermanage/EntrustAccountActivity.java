/*
 * Opens a menu of account-entrust options for the default account. onCreate builds three option
 * rows and a title-bar button, all sharing one listener, then loadAccount reads the pwd_switch
 * extra and looks up the default account from preferences and the local user database. The results
 * stay in package-visible fields (pwdSwitch, defaultUid, token, accountName) that the listener can
 * read later.
 */
package giant.activity.usermanage;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.util.Logger;

import giant.activity.BaseActivity;
import giant.model.UserItem;
import giant.plugindb.UserDao;

/**
 * 类描述:用户委托账户列表界面<br>
 */
public class EntrustAccountActivity extends BaseActivity
{
    private UserItem    account;

    /**
     * Taken from the pwd_switch extra; stays 0 when the intent has no extras.
     */
    int            pwdSwitch;

    String        defaultUid;

    String              token;

    /**
     * Stays null when no stored account matches the default uid.
     */
    String        accountName;

    private UserDao             accountDao;

    private View.OnClickListener clickListener = new EntrustAccountClickListener(this);

    private TextView              titleText;

    private RelativeLayout        passwordRow;

    private RelativeLayout        firstRow;

    private RelativeLayout        secondRow;

    private TextView              rightButton;

    private void initViews()
    {
        firstRow = (RelativeLayout) findViewById(R.id.account_trust_btn);
        firstRow.setOnClickListener(clickListener);
        secondRow = (RelativeLayout) findViewById(R.id.assistant_btn);
        secondRow.setOnClickListener(clickListener);
        passwordRow = (RelativeLayout) findViewById(R.id.account_entrust_btn);
        passwordRow.setOnClickListener(clickListener);
        titleText = (TextView) findViewById(2131428005);
        titleText.setText(getText(R.string.entrust_account_title));
        rightButton = (TextView) findViewById(2131427490);
        rightButton.setOnClickListener(clickListener);
        initSkin();
    }

    
    /**
     * 
     * @Description:加载默认账号<br>
     * 
     */
    private void loadAccount()
    {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            // getInt returns 0 when the extras lack this key.
            pwdSwitch = bundle.getInt("pwd_switch");
        }

        /** 获取sharePreference里面的默认账号的"uid" */
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Empty string when no default account has been chosen.
        String uid = prefs.getString("default_account_uid", "");
        Logger.logInfo("EntrustAccountActivity", "default uid:" + uid);
        if (accountDao == null)
        {
            accountDao = new UserDao(EntrustAccountActivity.this);
        }
        // The DAO is opened and closed around the one query, so no connection stays open.
        accountDao.open();
        account = accountDao.queryUser(uid);
        accountDao.close();
        // With no matching account, accountName and token keep their previous values, null on a
        // fresh screen.
        if (null != account)
        {
            accountName = account.getAccount();
            token = account.getUserToken();
            Logger.logInfo(
                    "EntrustAccountActivity",
                    "default accout info:" + "uid:" + account.getAvatarPath() + "account:" + accountName);
        }
        // Set even when no account was found, so the listener sees the uid that was looked up.
        defaultUid = uid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(2130903048);
        ActivityManager.getInstance().addActivity(this);
        initViews();
        // Runs after initViews, so the rows are already wired when the account fields are filled.
        loadAccount();
    }
}
