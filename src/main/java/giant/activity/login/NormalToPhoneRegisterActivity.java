/*
 * Sets up the screen for turning an ordinary account into a phone-number account. onCreate builds
 * the views, then initData loads preferences and the shared cipher key and reads the account
 * handed over by the previous screen. The next button and the help link each have their own
 * listener class in this package, and those classes take this activity.
 */
package giant.activity.login;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.loading.StoragePaths;
import com.galbevel.lib.model.ActivityManager;

import giant.account.AppData;
import giant.activity.BaseActivity;

import java.io.File;

/**
 * 普通用户转化为手机号码用户
 * 
 */
public class NormalToPhoneRegisterActivity extends BaseActivity
{

    private TextView subtitleView;

    /**
     * Package-private so the listener classes of this package can read what the user typed.
     */
    EditText accountEdit;

    private RelativeLayout normalLayout;

    private RelativeLayout phoneRegisterLayout;

    private TextView titleView;

    private Button nextButton;

    private TextView loginLinkView;

    // 传递过来的用户名
    String account;

    private SharedPreferences preferences;

    /**
     * Set in initData together with desKey; stays null if initData throws, since onCreate only
     * prints the error.
     */
    private CipherService cipher;

    /**
     * Taken from the AppData cache, or read from the public-key file when the cache is empty.
     */
    private KeyRef desKey;

    /**
     * Listener for the help text link.
     */
    private View.OnClickListener loginLinkListener = new NormalToPhoneRegisterClickListener(this);

    /**
     * Listener for the next button.
     */
    private View.OnClickListener nextClickListener = new NormalToPhoneRegisterNextListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_change_to_phone);
        initViews();
        ActivityManager.getInstance().addActivity(this);
        try
        {
            // Errors in initData are printed and swallowed so the screen still opens.
            initData();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void initViews()
    {
        normalLayout = (RelativeLayout) findViewById(R.id.zi_normal_account_bind);
        phoneRegisterLayout = (RelativeLayout) findViewById(R.id.zi_normal_login_main);
        loginLinkView = (TextView) findViewById(R.id.zi_text_help);
        loginLinkView.setOnClickListener(loginLinkListener);
        subtitleView = (TextView) findViewById(R.id.zi_titlebar_subtitle);
        titleView = (TextView) findViewById(R.id.zi_normal_account_edittext);
        nextButton = (Button) findViewById(R.id.zi_normal_account_button);
        accountEdit = (EditText) findViewById(R.id.zi_normal_account_edit);
        nextButton.setOnClickListener(nextClickListener);
        initSkin();
    }

    private void initData()
    {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        cipher = CryptoProvider.getInstance();
        desKey = AppData.getInstance().getKey();
        if (desKey == null)
        {
            desKey = cipher.loadKey(new File(StoragePaths.getPublicKeyPath(this)));
            // Caches the key so other screens reuse it without reading the file.
            AppData.getInstance().setKey(desKey);
        }
        Bundle bundle = getIntent().getExtras();
        // Without extras the account stays null and the title, subtitle and hint keep their layout
        // defaults.
        if (bundle != null)
        {
            account = bundle.getString("account");
            titleView.setText(this.getText(R.string.zi_btn_change_mibao));
            subtitleView.setText(this.getText(R.string.zi_change_to_phone));
            accountEdit.setHint(this.getText(R.string.zi_account));
        }
    }
}
