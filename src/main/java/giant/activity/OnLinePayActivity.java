/*
 * Lets a signed-in user pick a top-up amount, shows the points it buys, and starts payment through
 * either an installed Alipay client or an Alipay WAP page. Account, uid and token arrive as intent
 * extras. initial() sizes the scroll area, loads the RSA key and DES IV, and fills the amount
 * spinner. On the client path, uid, token, channel and amount are encrypted with a timestamp and
 * posted; the server's decrypted order string passes through mUIHandler to MobileSecurePayer,
 * whose result returns to mPayHandler. On the WAP path, the same encrypted values are put into a
 * URL that AliWapWebActivity opens.
 */
package giant.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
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
import com.galbevel.lib.util.DisplayUtil;
import com.galbevel.lib.utils.GiantLog;
import giant.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import giant.alipay.Base64;
import giant.alipay.BaseHelper;
import giant.alipay.MobileSecurePayHelper;
import giant.alipay.MobileSecurePayer;
import giant.alipay.ResultChecker;
import giant.data.AppData;
import giant.utils.AndroidUtil;
import giant.utils.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OnLinePayActivity extends Activity {

    private static final String TAG = "OnLinePayActivity";
    private Spinner mPaySumSpinner;

    private RelativeLayout mTopLayout;
    private Button mBackButton;
    private TextView mTitleText;
    private RelativeLayout mAlipayLayout;
    private RelativeLayout mAliWapLayout;

    private ImageView mAlipaySign;
    private ImageView mAliWapPaySign;
    private ScrollView mScrollView;
    private Button mNextButton;
    private TextView mOnLinePaytopTitle;
    private TextView mLimitText;
    private TextView mPayPointsValue;

    /**
     * Encrypts the timestamped token for both payment paths; the key is cached in AppData, so the
     * key file is read only when nothing is cached yet.
     */
    private RSATool mRSATool;
    private RSAKey mRSAPublicKey;
    private String mUid;
    private String mTokenRing;
    private String mAccount;
    /**
     * Digits of the chosen spinner entry with the 元 suffix cut off, set by the spinner listener
     * and sent as the money value in both payment requests.
     */
    private String mPayAmount;
    private String mOrderInfo;
    /**
     * Cleared by closeProgress once a payment result arrives.
     */
    private ProgressDialog mProgress = null;
    /**
     * Points for mPayAmount, recomputed on each spinner selection and shown in mPayPointsValue.
     */
    private int mPoints;
    private List<String> mPaySumList;
    /**
     * These three values are cut from the decrypted order string in mUIHandler case 30 and
     * forwarded to PaySuccessActivity when the trade succeeds.
     */
    private String mOrderNo;
    private String mTotalPoint;
    private String mTotelaFee;
    /**
     * Waiting dialog for the order request; mUIHandler cancels it on every message it handles,
     * including failures.
     */
    private ProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_pay);
        mPaySumSpinner = (Spinner) findViewById(R.id.sum_spinner);
        // Registers the screen with the shared ActivityManager list of open activities.
        ActivityManager.getInstance().addActivity(this);
        // Views must be bound first, because initial() writes titles, the spinner adapter and the
        // scroll view height.
        bindView();
        initial();

    }

    private void bindView() {
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        mAlipayLayout = (RelativeLayout) findViewById(R.id.alipayLayout);
        mAliWapLayout = (RelativeLayout) findViewById(R.id.alipayWapLayout);
        mAlipaySign = (ImageView) findViewById(R.id.alipaySign);
        mAliWapPaySign = (ImageView) findViewById(R.id.alipayWapSign);
        mNextButton = (Button) findViewById(R.id.nextButton);
        mNextButton.setOnClickListener(onClickListener);
        mAliWapLayout.setOnClickListener(onClickListener);
        mAlipayLayout.setOnClickListener(onClickListener);
        mOnLinePaytopTitle = (TextView) findViewById(R.id.onLinePaytopTitle);
        mTitleText = (TextView) findViewById(R.id.topTitle);
        mLimitText = (TextView) findViewById(R.id.payLimit);
        mLimitText.setOnClickListener(onClickListener);
        mPayPointsValue = (TextView) findViewById(R.id.payPointsValue);
        mTopLayout = (RelativeLayout) findViewById(R.id.topLayout);
        mBackButton = (Button) findViewById(R.id.backButton);
        mTopLayout.setOnClickListener(onClickListener);
        mBackButton.setOnClickListener(onClickListener);
    }

    /**
     * Fits the scroll view between a 44dp top bar and a 50dp bottom bar under the status bar. For
     * example, take a 1920px screen at density 3 (50dp is 150px, 44dp is 132px) with a 75px status
     * bar: 1920 - 150 - 75 - 132 = 1563px. The dimen read here is only logged.
     */
    private void initialSrollViewHeight() {
        int statusBarHeight = AndroidUtil.getStatusHeight(this);
        GiantLog.d(TAG, "status bar heiht:" + statusBarHeight);
        DisplayMetrics dMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
        int screenHeight = dMetrics.heightPixels;
        GiantLog.d(TAG, "screen height:" + screenHeight);
        float dimen = getResources().getDimension(R.dimen.top_tab_height);
        GiantLog.d(TAG, "dimen height:" + dimen);
        int bottomHeight = DisplayUtil.dip2px(this, 50.0F);
        int topHeight = DisplayUtil.dip2px(this, 44.0F);
        int middleHeight = screenHeight - bottomHeight - statusBarHeight - topHeight;
        GiantLog.d(TAG,
                "middle height:" + middleHeight + "dp" + DisplayUtil.px2dip(this, middleHeight));
        RelativeLayout.LayoutParams linearParams =
                (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
        linearParams.height = middleHeight;
        mScrollView.setLayoutParams(linearParams);
    }

    private void initial() {
        initialSrollViewHeight();
        // A failure loading the key or IV is only printed, so the screen still builds.
        try {
            initalRSAKey();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String accountFontBegin = "<font color=#4EA322>";
        String fontEnd = "</font>";
        Bundle bundle = getIntent().getExtras();
        // Without extras, account, uid and token stay null and the title is left as laid out.
        if (bundle != null) {
            mAccount = bundle.getString("account");
            // Shows the account in green by wrapping it in an HTML font tag between two string
            // resources.
            mOnLinePaytopTitle.setText(Html.fromHtml(getText(R.string.online_pay_title_head)
                    + accountFontBegin + mAccount + fontEnd
                    + getText(R.string.online_pay_title_end)));
            mUid = bundle.getString("uid");
            mTokenRing = bundle.getString("token");
        }
        mTitleText.setText(getText(R.string.phone_pay));
        mPaySumList = new ArrayList<String>();
        String[] sumList = this.getResources().getStringArray(R.array.sum_list);
        Collections.addAll(mPaySumList, sumList);
        ArrayAdapter<String> arrayAdapter =
                new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,
                        mPaySumList);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mPaySumSpinner.setAdapter(arrayAdapter);
        // Preselects the seventh amount, so sum_list needs at least seven entries.
        mPaySumSpinner.setSelection(6);
        mPaySumSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each entry must contain 元, and the digits before it are the amount, e.g. "600元"
                // gives "600". An entry without 元 makes indexOf return -1, and substring then
                // throws.
                mPayAmount = mPaySumList.get(i);
                int index = mPayAmount.indexOf("元");
                mPayAmount = mPayAmount.substring(0, index);
                GiantLog.d(TAG, "pay amount" + mPayAmount);
                int amount = Integer.parseInt(mPayAmount);
                // Points per yuan rise by tier: 100 up to 499, 102 up to 999, 104 up to 1999, 106
                // up to 4999 and 108 from 5000. For example, 600 gives 61200 and 2000 gives
                // 212000. An amount below 1 matches no tier and keeps the previous mPoints.
                if (amount >= 1 && amount <= 499) {
                    mPoints = amount * 100;
                } else
                    if (amount >= 500 && amount <= 999) {
                        mPoints = amount * 102;
                    } else
                        if (amount >= 1000 && amount <= 1999) {
                            mPoints = amount * 104;
                        } else
                            if (amount >= 2000 && amount <= 4999) {
                                mPoints = amount * 106;
                            } else
                                if (amount >= 5000) {
                                    mPoints = amount * 108;
                                }
                mPayPointsValue.setText(mPoints + "巨人点");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Makes sure a public key and a DES IV are available in AppData before any encryption happens.
     */
    private void initalRSAKey() throws Exception {
        mRSATool = RSAToolFactory.getRSATool();
        mRSAPublicKey = AppData.getInstance().getRSAPublicKey();

        if (mRSAPublicKey == null) {
            mRSAPublicKey = mRSATool.loadPublicKey(new File(Path.getRsaPath(this)));
            AppData.getInstance().setRSAPublicKey(mRSAPublicKey);
        }

        String desKeyIV = AppData.getInstance().getDesIv();

        // The IV is derived only when none is cached: the first 8 characters of the MD5 of the
        // stored rsaPwd preference, which defaults to empty.
        if (TextUtils.isEmpty(desKeyIV)) {
            String passWord =
                    PreferenceManager.getDefaultSharedPreferences(this).getString("rsaPwd", "");
            String desIv = Md5Util.strMD5(passWord).substring(0, 8);
            AppData.getInstance().setDesIv(DESManager.getInstance().generateIv(desIv));
        }

    }

    /**
     * One listener serves every clickable view, dispatching on view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.alipayLayout:
                    // The two checkmarks act as the payment choice; showing one hides the other.
                    mAlipaySign.setVisibility(View.VISIBLE);
                    mAliWapPaySign.setVisibility(View.GONE);
                    break;
                case R.id.alipayWapLayout:
                    mAlipaySign.setVisibility(View.GONE);
                    mAliWapPaySign.setVisibility(View.VISIBLE);
                    break;
                case R.id.nextButton:
                    MobclickAgent.onEvent(OnLinePayActivity.this, "pay_account");
                    // Which checkmark is visible decides the path; any other state falls to the
                    // WAP path with channel "19".
                    if (mAlipaySign.getVisibility() == View.VISIBLE) {

                        startAliPayIntent();
                    } else {
                        try {
                            // Errors while building the WAP URL are only printed, and the user
                            // stays on this screen.
                            startAliPayWAPIntent("19", mPayAmount);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case R.id.payLimit:
                    // The limit text opens WebActivity on a page describing payment limits,
                    // reusing the phone pay title.
                    Intent intent = new Intent(OnLinePayActivity.this, WebActivity.class);
                    String url = "http://portal.example/pay_limit.html";
                    intent.putExtra("url", url);
                    intent.putExtra("extra_title", getText(R.string.phone_pay).toString());
                    startActivity(intent);
                    break;
                // Tapping the top bar or the back button both leave the screen.
                case R.id.topLayout:
                case R.id.backButton:
                    onBackPressed();
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Receives the Alipay client result that startPayIntent requests with what = 1. The result
     * string is expected to carry resultStatus={..};memo={..};result=.
     */
    private Handler mPayHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                String strRet = (String) msg.obj;
                GiantLog.d(TAG, "pay result" + strRet);
                switch (msg.what) {
                    case 1: {
                        closeProgress();
                        // The marker length is added to the index of "resultStatus=" to skip past
                        // "{". For example, "resultStatus={9000};memo={ok};result=..." gives
                        // tradeStatus "9000" and info "ok".
                        String tradeStatus = "resultStatus={";
                        GiantLog.d(TAG, strRet);
                        try {
                            int imemoStart = strRet.indexOf("resultStatus=");
                            imemoStart += tradeStatus.length();
                            int imemoEnd = strRet.indexOf("};memo=");
                            tradeStatus = strRet.substring(imemoStart, imemoEnd);

                            int infoStart = strRet.indexOf("memo={");
                            int infoEnd = strRet.indexOf("};result=");
                            String opreateInfo = "memo={";
                            infoStart += opreateInfo.length();
                            String info = strRet.substring(infoStart, infoEnd);
                            // Only after both fields are cut out is the signature over the whole
                            // string checked.
                            ResultChecker resultChecker = new ResultChecker(strRet);
                            int retVal = resultChecker.checkSign();
                            // 验签失败
                            if (retVal == 1) {
                                BaseHelper.showDialog(OnLinePayActivity.this, "提示",
                                        getResources().getString(R.string.check_sign_failed),
                                        android.R.drawable.ic_dialog_alert);
                            } else {// 验签成功。验签成功后再判断交易状态code
                                // Success hands uid, token, account and the order values saved in
                                // case 30 to the success screen.
                                if (tradeStatus.equals("9000")) {// 判断交易状态码，只有9000表示交易成功
                                    //提示用户充值成功
                                    Intent intent =
                                            new Intent(OnLinePayActivity.this,
                                                    PaySuccessActivity.class);
                                    intent.putExtra("uid", mUid);
                                    intent.putExtra("token", mTokenRing);
                                    intent.putExtra("account", mAccount);
                                    intent.putExtra("order_no", mOrderNo);
                                    intent.putExtra("order_points", mTotalPoint);
                                    intent.putExtra("oeder_money", mTotelaFee);
                                    startActivity(intent);
                                } else {
                                    GiantLog.d(TAG, "status:" + tradeStatus);
                                    // For any other status, the memo text becomes the dialog
                                    // message.
                                    BaseHelper.showDialog(OnLinePayActivity.this, "提示",
                                            info, R.drawable.infoicon);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            BaseHelper.showDialog(OnLinePayActivity.this, "提示",
                                    strRet, R.drawable.infoicon);
                        }
                        break;
                    }
                    default:
                        break;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Receives order-request outcomes posted from the HTTP callbacks: 30 carries the decrypted
     * order string, 31 the server's error text, and 35 signals a failed or unreadable request.
     */
    private Handler mUIHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (!isFinishing() && mProgressDialog != null) {
                mProgressDialog.cancel();
            }
            switch (msg.what) {
                case 30:
                    String orderNo = "&out_trade_no=";
                    String orderInfo = msg.obj.toString();
                    // Each value sits between its key and the next key, with one character dropped
                    // on each side. For example, &out_trade_no="123"&subject= yields 123. The keys
                    // must appear in this order; a missing key gives index -1 and substring throws
                    // here uncaught.
                    int orderNoStart = orderInfo.indexOf(orderNo);
                    int orderNoEnd = orderInfo.indexOf("&subject=");
                    mOrderNo =
                            orderInfo.substring(orderNo.length() + orderNoStart + 1,
                                    orderNoEnd - 1);

                    String totalPoints = "&subject=";
                    int totalPontsStart = orderInfo.indexOf(totalPoints);
                    int totalPontsEnd = orderInfo.indexOf("&body=");
                    mTotalPoint =
                            orderInfo.substring(totalPoints.length() + totalPontsStart + 1,
                                    totalPontsEnd - 1);
                    String totalFee = "&total_fee=";
                    int totalFeeStart = orderInfo.indexOf(totalFee);
                    int totalFeeEnd = orderInfo.indexOf("&notify_url=");
                    mTotelaFee =
                            orderInfo.substring(totalFee.length() + totalFeeStart + 1,
                                    totalFeeEnd - 1);
                    GiantLog.d(TAG, "orderNo:" + mOrderNo + "total Points:" + mTotalPoint + "total Fee:" + mTotelaFee);
                    // The full order string, not the parsed pieces, is what goes to the payer.
                    startPayIntent(msg.obj.toString());
                    break;
                case 31:
                    ToastUtils.showTextToast(OnLinePayActivity.this, msg.obj.toString());
                    break;
                case 35:
                    ToastUtils.showTextToast(OnLinePayActivity.this,
                            R.string.get_order_time_out_failure);
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void startAliPayIntent() {
        GiantLog.d(TAG, "startAliPayIntent 1 ");
        MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(OnLinePayActivity.this);
        // Continues only when the helper reports the Alipay client as available; otherwise nothing
        // further happens here.
        boolean isInstalled = mspHelper.detectMobile_sp();
        GiantLog.d(TAG, "startAliPayIntent 2");
        if (isInstalled) {
            String payWay;
            if (mAlipaySign.getVisibility() == View.VISIBLE) {
                // The channel code follows the visible checkmark and is encrypted into the order
                // request.
                payWay = "18";
            } else {
                payWay = "19";
            }
            try {
                getOrderInfo(payWay, mPayAmount);
            } catch (Exception e) {
                e.printStackTrace();
                // A failure before the request is sent shows the same timeout toast as a failed
                // request.
                mUIHandler.sendEmptyMessage(35);
            }
        }
    }

    /**
     * Opens the WAP payment page with uid, channel and money DES-encrypted, and the token
     * RSA-encrypted. The result of the client check is not used on this path.
     */
    private void startAliPayWAPIntent(String crop, String money) throws Exception {
        MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(OnLinePayActivity.this);

        mspHelper.detectMobile_sp();

        String url =
                "http://service.portal.example/pay/wap/direct?&udid=value_udid&uid=value_uid&crop=value_crop&money=value_money&tokenring=value_token";

        // The same server timestamp is appended to every secret value before encryption, so each
        // request carries fresh ciphertext.
        long timeStamp = TimeUtils.getCurrentServerTimeStamp();
        String uidTime = mUid + timeStamp;
        String tokenRingTime = mTokenRing + timeStamp;
        byte buf[] = mRSATool.encryptWithKey(tokenRingTime.getBytes(), mRSAPublicKey);
        String base64EncryptToken = Base64.encode(buf);
        // Base64 output can contain +, / and =, so the token is URL-encoded before it goes into
        // the query string.
        String urlEncodeToken = URLEncoder.encode(base64EncryptToken, "utf-8");
        GiantLog.d(TAG, "base64Token:" + base64EncryptToken);

        String md5TokenRing = Md5Util.strMD5(mTokenRing);
        // The DES key is the first 24 hex characters of the token's MD5. It is set on the shared
        // DESManager, together with the IV cached by initalRSAKey.
        String desKey = md5TokenRing.substring(0, 24);
        DESManager desManager = DESManager.getInstance();
        desManager.setDesKey(desManager.generateKey(desKey));
        desManager.setDesIv(AppData.getInstance().getDesIv());
        String desUid = desManager.encrypt(uidTime);
        GiantLog.d(TAG, "desUid" + desUid);
        String cropTime = crop + timeStamp;
        String desCrop = desManager.encrypt(cropTime);
        String moneyTime = money + timeStamp;
        String desMoney = desManager.encrypt(moneyTime);
        GiantLog.d(TAG, "cropTime:" + cropTime + " " + crop);
        // Placeholders in the template are replaced one by one; udid is inserted unencrypted.
        url = url.replace("value_udid", AppData.getInstance().getUdid());
        url = url.replace("value_uid", desUid);
        url = url.replace("value_crop", desCrop);
        url = url.replace("value_money", desMoney);
        url = url.replace("value_token", urlEncodeToken);
        GiantLog.d(TAG, "wap url:" + url);
        Intent intent = new Intent(this, AliWapWebActivity.class);
        intent.putExtra("wap_pay", true);
        intent.putExtra("uid", mUid);
        intent.putExtra("token", mTokenRing);
        intent.putExtra("url", url);
        intent.putExtra("extra_title", getText(R.string.pay_title));
        startActivity(intent);
    }

    /**
     * Requests a signed order from the server with the same encryption as the WAP path, but as
     * POST form fields. The answer arrives asynchronously and is routed through mUIHandler.
     */
    private void getOrderInfo(String crop, String money) throws Exception {
        // The dialog is shown first, so every later outcome, including a thrown exception, ends
        // with mUIHandler cancelling it.
        showProgressDialog(OnLinePayActivity.this, R.string.pay_waitting_info);
        long timeStamp = TimeUtils.getCurrentServerTimeStamp();
        String uidTime = mUid + timeStamp;
        String tokenRingTime = mTokenRing + timeStamp;
        byte buf[] = mRSATool.encryptWithKey(tokenRingTime.getBytes(), mRSAPublicKey);
        String base64EncryptToken = Base64.encode(buf);
        GiantLog.d(TAG, "base64Token:" + base64EncryptToken);

        String md5TokenRing = Md5Util.strMD5(mTokenRing);
        String desKey = md5TokenRing.substring(0, 24);
        // Kept final so the response callback can decrypt the query with the key just set on this
        // instance.
        final DESManager desManager = DESManager.getInstance();
        desManager.setDesKey(desManager.generateKey(desKey));
        desManager.setDesIv(AppData.getInstance().getDesIv());
        String desUid = desManager.encrypt(uidTime);
        GiantLog.d(TAG, "desUid" + desUid);
        String cropTime = crop + timeStamp;
        String desCrop = desManager.encrypt(cropTime);
        String moneyTime = money + timeStamp;
        String desMoney = desManager.encrypt(moneyTime);
        GiantLog.d(TAG, "cropTime:" + cropTime + " " + crop);
        String url = "https://service.portal.example/pay/cli/security";

        List<NameValuePair> parames = new ArrayList<NameValuePair>();
        parames.add(new BasicNameValuePair("udid", AppData.getInstance().getUdid()));
        parames.add(new BasicNameValuePair("uid", desUid));
        // Sent as a form field, this base64 token skips the URL encoding used on the WAP path.
        parames.add(new BasicNameValuePair("tokenring", base64EncryptToken));
        parames.add(new BasicNameValuePair("crop", desCrop));
        parames.add(new BasicNameValuePair("money", desMoney));

        // The callbacks only post messages, so all UI work happens in mUIHandler. I/O errors and
        // other errors both map to message 35.
        AsyncHttpRunner.request(url, parames, new RequestListener() {
            @Override
            public void onIOException(IOException e) {
                GiantLog.d(TAG, "response after getOrderInfo io exception:" + e);
                mUIHandler.sendEmptyMessage(35);
            }

            @Override
            public void onError(Exception e) {
                GiantLog.d(TAG, "response after getOrderInfo exception:" + e);
                mUIHandler.sendEmptyMessage(35);
            }

            @Override
            public void onComplete(String response) {
                GiantLog.d(TAG, "response after getOrderInfo:" + response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);

                    int code = jsonObject.getInt("code");
                    Message message = mUIHandler.obtainMessage();
                    // A nonzero code carries a readable reason in strInfo, which is shown as a
                    // toast via message 31.
                    if (code != 0) {
                        String strInfo = jsonObject.getString("strInfo");
                        message.what = 31;
                        message.obj = strInfo;
                        message.sendToTarget();
                    } else {
                        try {
                            // dataObject is itself a JSON string. Its query field holds the
                            // DES-encrypted order string, which is decrypted before being posted
                            // as message 30.
                            String dataObject = jsonObject.getString("dataObject");

                            JSONObject jsonObjectData = new JSONObject(dataObject);
                            String query = jsonObjectData.getString("query");
                            String orderInfo = desManager.decrypt(query);
                            GiantLog.d(TAG, "decry query:" + orderInfo);
                            message.what = 30;
                            message.obj = orderInfo;
                            message.sendToTarget();
                        } catch (Exception e) {
                            GiantLog.d(TAG, "exception" + e);
                            mUIHandler.sendEmptyMessage(35);
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    mUIHandler.sendEmptyMessage(35);
                }

            }
        });
    }

    /**
     * Hands the order string to MobileSecurePayer, which reports back to mPayHandler with what =
     * 1.
     */
    private void startPayIntent(String orderInfo) {
        // start the pay.

        MobileSecurePayer msp = new MobileSecurePayer();
        GiantLog.d(TAG, "startPayIntent orderInfo:" + orderInfo);
        msp.pay(orderInfo, mPayHandler, 1, this);

    }

    /**
     * Errors during dismissal are swallowed, so a dialog whose window is gone cannot crash result
     * handling.
     */
    void closeProgress() {
        try {
            if (mProgress != null) {
                mProgress.dismiss();
                mProgress = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Paired with onResume so Umeng can time the page session.
     */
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

    /**
     * Reuses a single dialog, creating it only on first use, and does nothing while the activity
     * is finishing.
     */
    public void showProgressDialog(Context context, int title) {
        if (!isFinishing()) {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(context);
                mProgressDialog.setMessage(getText(title));
            }
            mProgressDialog.setMessage(getText(title));
            // Dismissing before showing makes the dialog appear again with the new message.
            mProgressDialog.dismiss();
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }
    }
}
