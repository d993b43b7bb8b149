/*
 * Drives the registration screen. onCreate inflates the layout and initViews wires the views and
 * click listeners. loadArguments then reads the intent extras, which set the titles, the confirm
 * hint and whether the skip controls show. The next-step handler appends the current time to the
 * account and to the password, encrypts each with the crypto provider's public key and
 * Base64-encodes them. It passes them to AssistantApi.checkRegistration with the device udid and a
 * progress dialog. Two other click handlers switch between the normal layout and the phone layout.
 * loadArguments fills the preferences, cipher and key fields, and later clicks use them.
 */
package giant.activity.login;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.http.NetworkUtil;
import com.galbevel.lib.loading.StoragePaths;
import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.util.Base64Util;
import giant.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import giant.account.AppData;
import giant.activity.BaseActivity;
import giant.assistant.common.AssistantApi;
import giant.utils.TimeUtils;

import java.io.File;
import java.net.URLEncoder;

/**
 * 甘姆普通注册
 */
public class GammRegisterActivity extends BaseActivity {
    private CipherService cipher;
    private KeyRef key;
    private SharedPreferences preferences;
    private ProgressDialog progressDialog;
    EditText confirmEdit;
    private Button registerButton;
    private Button skipButton;
    private TextView skipText;
    private EditText accountEdit;
    boolean phoneRegister;
    boolean addBindMobile;
    private EditText passwordEdit;
    private TextView titleLabel;
    private TextView titleText;
    private TextView backText;
    String account;
    private RelativeLayout normalLayout;
    private RelativeLayout phoneLayout;
    private TextView tipText;

    /**
     * The listeners and the handler are built when the fields are initialised and each holds this
     * activity, so they exist before initViews attaches them to views.
     */
    private View.OnClickListener backListener = new GammRegisterClickListener(this);

    private View.OnClickListener registerListener = new GammRegisterClickListener2(this);

    private Handler handler = new RegisterMessageHandler(this);

    private void initViews() {
        normalLayout = (RelativeLayout) findViewById(R.id.normal_layout);
        phoneLayout = (RelativeLayout) findViewById(R.id.phone_layout);
        accountEdit = (EditText) findViewById(R.id.register_account_edit);
        passwordEdit = (EditText) findViewById(R.id.register_password_edit);
        skipButton = (Button) findViewById(R.id.normalButton5);
        skipText = (TextView) findViewById(R.id.register_third_text);
        tipText = (TextView) findViewById(R.id.register_second_text);

        backText = (TextView) findViewById(R.id.titleButton1);
        backText.setOnClickListener(backListener);
        titleLabel = (TextView) findViewById(R.id.titleName);
        titleText = (TextView) findViewById(R.id.register_account_text);
        registerButton = (Button) findViewById(R.id.normalButton4);
        confirmEdit = (EditText) findViewById(R.id.phoneguard_ed);
        // Puts the cursor at the length of the trimmed prefilled text. That is the end of the text
        // only when the text has no leading or trailing spaces.
        confirmEdit.setSelection(confirmEdit.getText().toString().trim().length());
        registerButton.setOnClickListener(registerListener);

        titleLabel.setText(getText(R.string.title_register));

        initSkin();
    }

    /**
     * Checks the account first and then the password, shakes only the first empty field, and
     * returns true only when both are non-empty. For example, an empty account with a filled
     * password shakes only the account box. The text is not trimmed here, so input made only of
     * spaces passes.
     */
    private boolean validateInput() {
        boolean b = false;
        Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_x);
        String account = accountEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(account)) {
            accountEdit.startAnimation(shakeAnimation);
        } else if (TextUtils.isEmpty(password)) {
            passwordEdit.startAnimation(shakeAnimation);
        } else if (TextUtils.isEmpty(account) && TextUtils.isEmpty(password)) {
            accountEdit.startAnimation(shakeAnimation);
            passwordEdit.startAnimation(shakeAnimation);
        } else {
            b = true;
        }
        return b;
    }

    /**
     * Runs after initViews, because it writes into titleText, titleLabel, confirmEdit and the skip
     * views that initViews looks up.
     */
    private void loadArguments() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        cipher = CryptoProvider.getInstance();
        key = AppData.getInstance().getKey();
        // When AppData holds no key, the key is read from the public-key file and stored back into
        // AppData, so later screens can fetch it from there.
        if (key == null) {
            key = cipher.loadKey(new File((StoragePaths.getPublicKeyPath(this))));
            AppData.getInstance().setKey(key);
        }
        Bundle extras = getIntent().getExtras();
        // With no extras, the titles and the visibility of the skip controls stay as initViews and
        // the layout left them. Missing booleans read as false.
        if (extras != null) {
            account = extras.getString("account");
            phoneRegister = extras.getBoolean("phone_register");
            addBindMobile = extras.getBoolean("add_bind_mobile");
            if (phoneRegister) {
                titleText.setText(getText(R.string.phone_register_phone_number));
                titleLabel.setText(getText(R.string.title_register));
                confirmEdit.setHint(getText(R.string.phone_register_phone_guard_hint));
            } else {
                // In the non-phone mode the passed account is inserted in green between two string
                // resources, and Html.fromHtml renders the font tag.
                titleText.setText(Html.fromHtml(getText(R.string.phone_register_phone_number_part1) + "<font color =#4EA322>" + account + "</font>"
                        + getText(R.string.phone_register_phone_number_part2)));
                titleLabel.setText(getText(R.string.phone_register_mobile_phone));
                confirmEdit.setHint(getText(R.string.phone_register_mobile_opt_password_hint));
            }

            // When add_bind_mobile is true the skip button and its text are hidden. Otherwise both
            // are shown.
            if (addBindMobile) {
                skipButton.setVisibility(View.GONE);
                skipText.setVisibility(View.GONE);
            } else {
                skipButton.setVisibility(View.VISIBLE);
                skipText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 甘姆账号 下一步
     */
    public void nextButton_02_Click(View view) {
        // When validation fails the method returns without any message; the shake animation is the
        // only feedback.
        if (validateInput()) {
            String account = accountEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString().trim();

            // The network is checked before the progress dialog is created, so a missing
            // connection leaves no dialog on screen.
            if (!NetworkUtil.isNetworkConnecting(this)) {
                ToastUtils.show(this, R.string.network_disconnect);
                return;
            }

            progressDialog = showProgressDialog(this, "", getString(R.string.gross_register_running));

            // Uses the udid cached in AppData, or else the one saved in preferences, and caches
            // it. The value is empty if neither has it.
            String udid = AppData.getInstance().getUdid();
            if (TextUtils.isEmpty(udid)) {
                udid = preferences.getString("udid", "");
                AppData.getInstance().setUdid(udid);
            }
            long currentTime = TimeUtils.currentTime();
            // The account and the password are each suffixed with the same timestamp before
            // encryption. For example, account "abc" at time 1000 becomes "abc1000".
            String accountMix = account + currentTime;
            try {
                cipher = CryptoProvider.getInstance();
                // Reloads the key from the public-key file on every click and overwrites the
                // cipher and key fields set in loadArguments.
                key = cipher.loadKey(new File((StoragePaths.getPublicKeyPath(this))));
                String rsa = Base64Util.encode(cipher.encrypt(accountMix.getBytes(), key));

                // Only the account ciphertext is URL-encoded. The password ciphertext is passed on
                // as plain Base64.
                rsa = URLEncoder.encode(rsa, "utf-8");
                String passwordMix = password + currentTime;
                String encryptedPassword = Base64Util.encode(cipher.encrypt(passwordMix.getBytes(), key));
                // The listener receives the plain, trimmed account, while the request carries only
                // the encrypted values.
                AssistantApi.checkRegistration(this, udid, rsa, encryptedPassword, progressDialog, new NormalToPhoneListener(this, account));
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception from key loading, encryption or encoding is printed and closes the
                // dialog, and the user sees nothing else.
                dismissProgressDialog(progressDialog);
            }

        }
    }

    /**
     * 普通
     */
    public void normalButton_1_Click(View view) {
        // Shows the phone layout, hides the normal one and swaps the title and the tip text.
        // normalButton_2_Click reverses each of these steps.
        normalLayout.setVisibility(View.GONE);
        phoneLayout.setVisibility(View.VISIBLE);
        titleLabel.setText(getString(R.string.title_normal_register));
        tipText.setText(R.string.input_phone_register_tip);
    }

    /**
     * 甘姆
     */
    public void normalButton_2_Click(View view) {
        normalLayout.setVisibility(View.VISIBLE);
        phoneLayout.setVisibility(View.GONE);
        titleLabel.setText(getText(R.string.title_register));
        tipText.setText(R.string.register_account_tip);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // initViews must come before loadArguments, which sets text on views that initViews looks
        // up.
        initViews();
        ActivityManager.getInstance().addActivity(this);
        try {
            // A failure while reading the key or the extras is only printed, and the activity
            // stays open with the default view state.
            loadArguments();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause and resume is reported to the analytics agent.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
