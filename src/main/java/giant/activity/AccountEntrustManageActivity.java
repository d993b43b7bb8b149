/*
 * Shows the accounts linked to the signed-in account by entrustment, either the accounts it has
 * entrusted or the accounts entrusted to it, as chosen by the "entrust_to" extra. onCreate binds
 * views, reads account, token and uid from the intent, and loads the list. Each network method
 * builds a DES-encrypted uid and an RSA-encrypted, Base64, URL-encoded token ring, both suffixed
 * with a server timestamp, and then posts asynchronously. Callbacks report to mUiHandler through
 * message codes 16, 20, 21, 23 and 24, and the handler updates texts, rebuilds the adapter, shows
 * toasts or shows the password dialog. mData is the list shared by the parser, the adapter and the
 * row actions, which look rows up by position.
 */
package giant.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.galbevel.lib.utils.GiantLog;
import giant.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import giant.data.AppData;
import giant.image.ImageLoader;
import giant.jerryc.CaptureActivity;
import giant.utils.TimeUtils;
import giant.view.PullListView;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One screen serves two modes. When isEntrustTo is true it lists accounts this account is
 * entrusted to and offers add, edit and cancel. When it is false it lists accounts entrusted to
 * this one and offers QR login and password viewing.
 */
public class AccountEntrustManageActivity extends Activity {

    private static final String TAG = "AccountEntrustManageActivity";
    private TextView mTitleText;
    private TextView mTopText;
    private TextView mEndText;
    private Button mBackButton;
    private PullListView mListView;
    /**
     * One map per listed row, all values strings, with the keys account, nickName, uid, stat,
     * photo, unify_token, id and isCancelSuccess; account and uid hold decrypted values.
     */
    private List<Map<String, Object>> mData;
    private RelativeLayout mAddAccountLayout;
    private ProgressDialog mProgressDialog;
    private Button mEditButton;
    private String mAccount;
    private String mUid;
    private String mTokenRing;
    /**
     * True means the next tap on the edit button enters cancel mode; each tap flips it.
     */
    private boolean isEdit = true;
    /**
     * Read once from the intent extras; it picks the "to" or "from" array in the response and the
     * whole layout of texts and row buttons.
     */
    private boolean isEntrustTo;
    private RelativeLayout mTopLayout;
    /**
     * Pull-list header added before the first load and removed by the first successful list
     * message.
     */
    private View headView;
    /**
     * 1 while in cancel mode and 0 otherwise; getView reads it to decide whether the password
     * button becomes a cancel button.
     */
    private int cancel;

    /**
     * bindView must run before inital, because inital writes the title and edit button that
     * bindView looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_trust_manage);
        ActivityManager.getInstance().addActivity(this);
        bindView();
        inital();
    }

    /**
     * Without extras the fields stay null, isEntrustTo stays false and no title is set, but the
     * list request still runs. The edit button is shown and wired only in entrust-to mode.
     */
    private void inital() {
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            mAccount = bundle.getString("account");
            mTokenRing = bundle.getString("token");
            mUid = bundle.getString("uid");

            isEntrustTo = bundle.getBoolean("entrust_to");
            if (isEntrustTo) {
                mTitleText.setText(getText(R.string.entrust_to_title));
                mEditButton.setVisibility(View.VISIBLE);
                mEditButton.setOnClickListener(onClickListener);
            } else {
                mTitleText.setText(getText(R.string.entrust_list_title));
            }
        }
        initialData();

    }

    /**
     * The add-account layout is not bound here because it lives in a footer that the handler
     * inflates later.
     */
    private void bindView() {
        this.mEditButton = (Button) findViewById(R.id.editButton);
        this.mTitleText = (TextView) findViewById(R.id.topTitle);
        this.mTopText = (TextView) findViewById(R.id.topText);
        this.mEndText = (TextView) findViewById(R.id.endText);
        this.mListView = (PullListView) findViewById(R.id.accountList);
        this.mTopLayout = (RelativeLayout) findViewById(R.id.topLayout);
        this.mBackButton = (Button) findViewById(R.id.backButton);
        this.mBackButton.setOnClickListener(this.onClickListener);

        // Pull-to-refresh re-runs the list request without clearing mData; repeated rows collapse
        // in removeDuplicateWithOrder because HashMap equality compares entries.
        mListView.setonRefreshListener(new PullListView.OnRefreshListener() {

            public void onRefresh() {
                pullRefershData();
            }

        });
    }

    /**
     * Exceptions from building the request are only printed, so a failed refresh leaves the list
     * as it was.
     */
    private void pullRefershData() {
        try {
            getAccountTrustList();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * mData must exist before the first response arrives, since the callback appends to it. The
     * header is added before any adapter is set.
     */
    private void initialData() {
        mData = new ArrayList<Map<String, Object>>();
        headView = LayoutInflater.from(AccountEntrustManageActivity.this).inflate(R.layout.pull_listview_head, null);
        mListView.addHeaderView(headView);
        try {
            getAccountTrustList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no network only a toast is shown and no request or handler message follows. Otherwise a
     * progress dialog opens and the handler cancels it when any result arrives.
     */
    private void getAccountTrustList() throws Exception {
        if (!HttpURLConnectionHelper.isNetWorkAvailable(this))
            ToastUtils.showTextToast(this, R.string.network_not_avaiable);
        else {
            showProgressDialog(this, R.string.progress_dialog_message);
            String url = "http://service.app.example/gamm/trusteeship/query";
            String udid = AppData.getInstance().getUdid();

            // the DES key is derived from the MD5 of the token ring
            String md5Token = Md5Util.strMD5(mTokenRing);
            // Takes the first 24 characters of the hash string; a hash shorter than that would
            // throw here and stop the request.
            String desKey = md5Token.substring(0, 24);
            // DESManager is a shared instance, so the key and IV set here are also what the
            // response callback uses to decrypt account and uid.
            DESManager desManager = DESManager.getInstance();
            desManager.setDesKey(desManager.generateKey(desKey));
            desManager.setDesIv(AppData.getInstance().getDesIv());
            // The server-time suffix is appended to each encrypted value; with uid "1001" and
            // timestamp 12345 the plaintext is "100112345".
            long timeStamp = TimeUtils.getCurrentServerTimeStamp();
            String uidTime = mUid + timeStamp;
            String desUid = desManager.encrypt(uidTime);

            String tokenRingTime = mTokenRing + timeStamp;

            RSATool mRSATool = RSAToolFactory.getRSATool();

            // The RSA public key is cached in AppData, so the key file is read only the first time
            // any of these requests finds the cache empty.
            RSAKey mRSAPublicKey = AppData.getInstance().getRSAPublicKey();
            if (mRSAPublicKey == null) {
                mRSAPublicKey = mRSATool.loadPublicKey(new File(Path.getRsaPath(this)));
                AppData.getInstance().setRSAPublicKey(mRSAPublicKey);
            }

            // getBytes uses the platform default charset for the token ring plus timestamp.
            byte[] encryToken = mRSATool.encryptWithKey(tokenRingTime.getBytes(), mRSAPublicKey);
            String base64EncrypToken = Base64.encode(encryToken);
            // Base64 output can contain '+', '/' and '=', so it is URL-encoded; for example '+'
            // becomes "%2B".
            String urlEncodeToken = URLEncoder.encode(base64EncrypToken, "utf-8");

            GiantLog.d(TAG, "udid:" + udid + "uid:" + mUid);
            List<NameValuePair> parames = new ArrayList<NameValuePair>();
            parames.add(new BasicNameValuePair("udid", udid));
            parames.add(new BasicNameValuePair("uid", desUid));
            parames.add(new BasicNameValuePair("tokenring", urlEncodeToken));

            // Three outcomes follow: both failure callbacks send 16 for a toast, and onComplete
            // parses the response and sends 20 or 21.
            AsyncHttpRunner.request(url, parames, new RequestListener() {

                public void onIOException(IOException e) {
                    GiantLog.e(TAG, "get truster list result IOexception:" + e);
                    mUiHandler.sendEmptyMessage(16);
                }

                public void onError(Exception e) {
                    GiantLog.e(TAG, "get truster list result  exception:" + e);
                    mUiHandler.sendEmptyMessage(16);
                }

                public void onComplete(String response) {

                    GiantLog.d(TAG, "get truster list result received");
                    // obtainMessage ties the message to mUiHandler, so sendToTarget delivers it
                    // there.
                    Message message = mUiHandler.obtainMessage();
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        int code = jsonObject.getInt("code");
                        // A code of 0 means success; any other code carries a server text in
                        // strInfo.
                        if (code == 0) {
                            // dataObject arrives as a JSON string and is parsed a second time; its
                            // "to" or "from" array is chosen by the mode.
                            String dataObject = jsonObject.getString("dataObject");
                            JSONObject dataJsonObject = new JSONObject(dataObject);
                            String result;
                            if (isEntrustTo)
                                result = dataJsonObject.getString("to");
                            else
                                result = dataJsonObject.getString("from");
                            JSONArray jsonArray = new JSONArray(result);
                            // Counts only state-2 entries from this response whose decryption
                            // succeeded, not the size of mData, so a refresh that returns the same
                            // two rows reports 2 while mData still holds 2.
                            int accountSize = 0;
                            GiantLog.d(TAG, "jsonArray length:" + jsonArray.length());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject listObject = jsonArray.getJSONObject(i);
                                String account = listObject.getString("account");
                                String forUid = listObject.getString("uid");
                                String replyId = listObject.getString("id");
                                int state = listObject.getInt("stat");
                                String nickName = listObject.getString("nickname");
                                String photo = listObject.getString("photo");
                                String unifyToken = listObject.getString("unify_tokenring");

                                Map map = new HashMap<String, Object>();
                                // A failed decryption skips only that entry, and the loop goes on
                                // with the next one.
                                try {
                                    String decryAccount = desManager.decrypt(account);
                                    String decryUid = desManager.decrypt(forUid);
                                    GiantLog.d(TAG, "state" + state);
                                    // only entries with state 2 are listed
                                    if (state == 2) {
                                        map.put("account", decryAccount);
                                        map.put("nickName", nickName);
                                        map.put("uid", decryUid);
                                        map.put("stat", state + "");
                                        map.put("photo", photo);
                                        map.put("unify_token", unifyToken);
                                        map.put("id", replyId + "");
                                        map.put("isCancelSuccess", "0");
                                        accountSize++;
                                        mData.add(map);
                                        // Deduplication runs after every add, keeping the first
                                        // copy of an equal map, so rows re-fetched by a refresh do
                                        // not stack.
                                        removeDuplicateWithOrder(mData);
                                    }

                                    GiantLog.d(TAG, "account :" + decryAccount + "uid:" + decryUid + "nickName:"
                                            + nickName + "photo:" + photo);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            // arg1 carries the count; the handler uses 0 to pick the empty-list
                            // texts.
                            message.arg1 = accountSize;
                            message.what = 20;
                            message.sendToTarget();

                        } else {
                            // A server error goes out as 21 with its text in obj, which the
                            // handler shows as a toast after completing the refresh.
                            String strInfo = jsonObject.getString("strInfo");
                            message.obj = strInfo;
                            message.what = 21;
                            message.sendToTarget();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        message.obj = getString(R.string.net_connect_out);
                        message.what = 21;
                        message.sendToTarget();
                    }

                }

            });
        }

    }

    /**
     * 解除委托关系
     */
    private void cancelTrusteeship(final int position) throws Exception {
        // Sends an unset request for the row at position. The request has the same uid and token
        // shape as the list request, plus the row's id and uid, each encrypted with the same
        // timestamp suffix.
        if (!HttpURLConnectionHelper.isNetWorkAvailable(this))
            ToastUtils.showTextToast(this, R.string.network_not_avaiable);
        else {
            showProgressDialog(this, R.string.progress_dialog_message);
            String url = "http://service.app.example/gamm/trusteeship/unset";
            String udid = AppData.getInstance().getUdid();

            String md5Token = Md5Util.strMD5(mTokenRing);
            String desKey = md5Token.substring(0, 24);
            DESManager desManager = DESManager.getInstance();
            desManager.setDesKey(desManager.generateKey(desKey));
            desManager.setDesIv(AppData.getInstance().getDesIv());
            long timeStamp = TimeUtils.getCurrentServerTimeStamp();
            String uidTime = mUid + timeStamp;
            String desUid = desManager.encrypt(uidTime);

            String tokenRingTime = mTokenRing + timeStamp;
            // position must index mData; the row's id and decrypted uid are read here before the
            // request is built.
            String replyId = mData.get(position).get("id").toString();
            String forUid = mData.get(position).get("uid").toString();
            String replyIdTime = replyId + timeStamp;
            String desReplyId = desManager.encrypt(replyIdTime);
            String forUidTime = forUid + timeStamp;
            String desForUid = desManager.encrypt(forUidTime);

            RSATool mRSATool = RSAToolFactory.getRSATool();

            RSAKey mRSAPublicKey = AppData.getInstance().getRSAPublicKey();
            if (mRSAPublicKey == null) {
                mRSAPublicKey = mRSATool.loadPublicKey(new File(Path.getRsaPath(this)));
                AppData.getInstance().setRSAPublicKey(mRSAPublicKey);
            }

            byte[] encryToken = mRSATool.encryptWithKey(tokenRingTime.getBytes(), mRSAPublicKey);
            String base64EncrypToken = Base64.encode(encryToken);
            String urlEncodeToken = URLEncoder.encode(base64EncrypToken, "utf-8");

            GiantLog.d(TAG, "udid:" + udid + "uid:" + mUid);
            List<NameValuePair> parames = new ArrayList<NameValuePair>();
            parames.add(new BasicNameValuePair("udid", udid));
            parames.add(new BasicNameValuePair("uid", desUid));
            parames.add(new BasicNameValuePair("tokenring", urlEncodeToken));
            parames.add(new BasicNameValuePair("reply", desReplyId));
            parames.add(new BasicNameValuePair("foruid", desForUid));

            AsyncHttpRunner.request(url, parames, new RequestListener() {

                public void onIOException(IOException e) {
                    GiantLog.e(TAG, "cancel Trusteeship IOexception:" + e);
                    mUiHandler.sendEmptyMessage(16);
                }

                public void onError(Exception e) {
                    GiantLog.e(TAG, "cancel Trusteeship  exception:" + e);
                    mUiHandler.sendEmptyMessage(16);
                }

                public void onComplete(String response) {

                    GiantLog.d(TAG, "cancel Trusteeship result:" + response);
                    Message message = mUiHandler.obtainMessage();
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        int code = jsonObject.getInt("code");
                        // The row is flagged as cancelled before 24 is sent. The handler then
                        // clears mData and reloads the list from the server.
                        if (code == 0) {
                            message.what = 24;
                            mData.get(position).put("isCancelSuccess", "1");
                            message.sendToTarget();
                        } else {
                            // what stays 0 from obtainMessage, so the handler takes the default
                            // branch and only toasts the server text.
                            String strInfo = jsonObject.getString("strInfo");
                            message.obj = strInfo;
                            message.sendToTarget();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mUiHandler.sendEmptyMessage(16);
                    }

                }

            });
        }

    }

    /**
     * Opens the QR capture screen for the row, passing its decrypted account and that row's unify
     * token instead of this activity's token ring.
     */
    private void qrcodeLogin(int position) {
        String account = mData.get(position).get("account").toString();
        String unifyToken = mData.get(position).get("unify_token").toString();
        GiantLog.d(TAG, " account" + account);
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("token", unifyToken);
        this.startActivity(intent);
    }

    /**
     * Fetches the row's password with a request built the same way as the cancel request, but sent
     * over HTTPS.
     */
    private void getPassWord(int position) throws Exception {
        if (!HttpURLConnectionHelper.isNetWorkAvailable(this))

            ToastUtils.showTextToast(this, R.string.network_not_avaiable);

        else {
            showProgressDialog(this, R.string.progress_dialog_message);
            String url = "https://service.app.example/gamm/trusteeship/passwd";
            String udid = AppData.getInstance().getUdid();

            String md5Token = Md5Util.strMD5(mTokenRing);
            String desKey = md5Token.substring(0, 24);
            DESManager desManager = DESManager.getInstance();
            desManager.setDesKey(desManager.generateKey(desKey));
            desManager.setDesIv(AppData.getInstance().getDesIv());
            long timeStamp = TimeUtils.getCurrentServerTimeStamp();
            String uidTime = mUid + timeStamp;
            String desUid = desManager.encrypt(uidTime);

            String tokenRingTime = mTokenRing + timeStamp;
            String replyId = mData.get(position).get("id").toString();
            String forUid = mData.get(position).get("uid").toString();
            String replyIdTime = replyId + timeStamp;
            String desReplyId = desManager.encrypt(replyIdTime);
            String forUidTime = forUid + timeStamp;
            String desForUid = desManager.encrypt(forUidTime);

            RSATool mRSATool = RSAToolFactory.getRSATool();

            RSAKey mRSAPublicKey = AppData.getInstance().getRSAPublicKey();
            if (mRSAPublicKey == null) {
                mRSAPublicKey = mRSATool.loadPublicKey(new File(Path.getRsaPath(this)));
                AppData.getInstance().setRSAPublicKey(mRSAPublicKey);
            }

            byte[] encryToken = mRSATool.encryptWithKey(tokenRingTime.getBytes(), mRSAPublicKey);
            String base64EncrypToken = Base64.encode(encryToken);
            String urlEncodeToken = URLEncoder.encode(base64EncrypToken, "utf-8");

            GiantLog.d(TAG, "udid:" + udid + "uid:" + mUid);
            List<NameValuePair> parames = new ArrayList<NameValuePair>();
            parames.add(new BasicNameValuePair("udid", udid));
            parames.add(new BasicNameValuePair("uid", desUid));
            parames.add(new BasicNameValuePair("tokenring", urlEncodeToken));
            parames.add(new BasicNameValuePair("reply", desReplyId));
            parames.add(new BasicNameValuePair("foruid", desForUid));

            AsyncHttpRunner.request(url, parames, new RequestListener() {

                public void onIOException(IOException e) {
                    GiantLog.e(TAG, "get password result IOexception:" + e);
                    mUiHandler.sendEmptyMessage(16);
                }

                public void onError(Exception e) {
                    GiantLog.e(TAG, "get password result  exception:" + e);
                    mUiHandler.sendEmptyMessage(16);
                }

                public void onComplete(String response) {

                    GiantLog.d(TAG, "get password result received");
                    Message message = mUiHandler.obtainMessage();
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        int code = jsonObject.getInt("code");
                        // The password sits inside the nested dataObject string and is sent as 23
                        // with the password in obj.
                        if (code == 0) {
                            String dataObject = jsonObject.getString("dataObject");
                            JSONObject dataJsonObject = new JSONObject(dataObject);
                            String passWord = dataJsonObject.getString("passwd");

                            message.obj = passWord;
                            message.what = 23;
                            message.sendToTarget();

                        } else {
                            String strInfo = jsonObject.getString("strInfo");
                            message.obj = strInfo;
                            message.sendToTarget();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mUiHandler.sendEmptyMessage(16);
                    }

                }

            });
        }

    }

    /**
     * Every message first cancels the progress dialog. A footer is inflated on each message, but
     * it is attached only in case 20 in entrust-to mode.
     */
    private Handler mUiHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mProgressDialog != null)
                mProgressDialog.cancel();
            View footerView = LayoutInflater.from(AccountEntrustManageActivity.this).inflate(
                    R.layout.add_truster_foot_view, null);
            switch (msg.what) {
            case 23:
                if (msg.obj != null) {
                    String passWord = msg.obj.toString();
                    showDialog(passWord);
                }
                break;
            // The font tags wrap the account and the middle hint so Html.fromHtml colors them
            // green inside the sentence.
            case 20:
                GiantLog.d(TAG, "headViewsCount:");
                mListView.onRefreshComplete();
                GiantLog.d(TAG, "get list success");
                String fontEnd = "</font>";
                String fontBegin = "<font color =#4EA322>";

                // In entrust-to mode the header sentence changes with the count, where 0 uses the
                // inline text saying nothing is entrusted yet. The add-account footer is wired
                // each time.
                if (isEntrustTo) {
                    if (msg.arg1 == 0) {
                        mTopText.setText(Html.fromHtml(getText(R.string.entrust_top_text_head) + fontBegin
                                + mAccount
                                + fontEnd
                                + "尚未委托给任何好友。\n被委托人可以使用" + fontBegin + getText(R.string.entrust_top_text_middle) + fontEnd
                                + getText(R.string.entrust_top_text_end)));
                        mEndText.setText(getText(R.string.entrust_end_text));
                    } else {
                        mTopText.setText(Html.fromHtml(getText(R.string.entrust_top_text_head) + fontBegin
                                + mAccount + fontEnd + getText(R.string.entrust_top_text) + fontBegin
                                + getText(R.string.entrust_top_text_middle) + fontEnd
                                + getText(R.string.entrust_top_text_end)));
                        mEndText.setText(getText(R.string.entrust_end_text));
                    }

                    mAddAccountLayout = (RelativeLayout) footerView.findViewById(R.id.addAccountLayout);
                    mAddAccountLayout.setOnClickListener(onClickListener);
                    // The footer count check stops repeated refreshes from stacking extra footers.
                    if (mListView.getFooterViewsCount() == 0)
                        mListView.addFooterView(footerView);
                } else {
                    // In entrust-from mode an empty result hides the end text and shows a hint
                    // toast, and the edit button is hidden in both cases.
                    if (msg.arg1 == 0) {
                        mTopText.setText(getText(R.string.no_entrust_list));
                        mEndText.setVisibility(View.GONE);
                        ToastUtils.showTextToast(AccountEntrustManageActivity.this, R.string.no_trust_account_hint);
                    } else {
                        mTopText.setText(Html.fromHtml(getText(R.string.entrust_list_top_text) + fontBegin
                                + getText(R.string.entrust_top_text_middle) + fontEnd
                                + getText(R.string.entrust_list_top_text_end_title)));
                        mEndText.setText(getText(R.string.entrust_list_top_text_end));
                    }
                    mEditButton.setVisibility(View.GONE);
                }
                // A new adapter reads mData directly, so setting it re-renders every row from the
                // current list.
                MyAdapter adapter = new MyAdapter(AccountEntrustManageActivity.this);
                mListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                // The header is meant only for the first load; later calls look for a view that is
                // no longer attached.
                if (headView != null)
                    mListView.removeHeaderView(headView);
                break;
            // Completes the pull gesture only; the server or timeout text is toasted after the
            // switch.
            case 21:
                mListView.onRefreshComplete();
                break;
            case 16:
                ToastUtils.showTextToast(AccountEntrustManageActivity.this, R.string.net_connect_out);
                break;
            // After a successful cancel the list is cleared and requested again, so the rows match
            // the server rather than the local flag.
            case 24:
                ToastUtils.showTextToast(AccountEntrustManageActivity.this, R.string.cancel_trust_success);
                try {

                    mData.clear();
                    getAccountTrustList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
            }
            // Any message carrying obj is toasted, which covers case 21 and the what-0 server
            // errors. Case 23 is excluded because its obj is the password shown in the dialog.
            if (msg.obj != null && msg.what != 23) {
                String strInfo = msg.obj.toString();
                ToastUtils.showTextToast(AccountEntrustManageActivity.this, strInfo);
            }
        }
    };

    /**
     * Shows the hint text followed by the password; the button closes both the progress dialog and
     * this dialog.
     */
    private void showDialog(String content) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(AccountEntrustManageActivity.this);
        alertBuilder.setMessage(getText(R.string.get_pwd_first_hint).toString() + content).setNegativeButton(
                getText(R.string.confirm_button_text), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        if (mProgressDialog != null)
                            mProgressDialog.dismiss();
                        dialog.dismiss();
                    }
                });
        Dialog dialog = alertBuilder.create();
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * One listener serves the back button, the add-account footer and the edit button, switching
     * on the view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
            case R.id.backButton:
                AccountEntrustManageActivity.this.onBackPressed();
                break;
            // Opens AddEntruster with the same account, token ring and uid this screen received.
            case R.id.addAccountLayout:

                Intent intent = new Intent(AccountEntrustManageActivity.this, AddEntruster.class);
                intent.putExtra("account", mAccount);
                intent.putExtra("token", mTokenRing);
                intent.putExtra("uid", mUid);
                AccountEntrustManageActivity.this.startActivity(intent);
                break;
            // Toggles cancel mode and swaps the button label. The adapter is rebuilt so getView
            // redraws every row's buttons under the new cancel value.
            case R.id.editButton:
                if (isEdit) {
                    cancel = 1;
                    mEditButton.setText(getText(R.string.finish));

                    MyAdapter adapter = new MyAdapter(AccountEntrustManageActivity.this);
                    mListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    isEdit = false;
                } else {
                    cancel = 0;
                    mEditButton.setText(getText(R.string.edit));

                    MyAdapter adapter = new MyAdapter(AccountEntrustManageActivity.this);
                    mListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    isEdit = true;
                }
                break;
            default:
                break;
            }
        }

    };

    /**
     * Creates one dialog lazily and reuses it. The context is used only at creation, and the
     * dismiss-then-show step re-displays the dialog with the latest message.
     */
    public void showProgressDialog(Context context, int message) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage(getText(message));
        }
        mProgressDialog.setMessage(getText(message));
        mProgressDialog.dismiss();
        if (!mProgressDialog.isShowing())
            mProgressDialog.show();
    }

    /**
     * Builds rows from mData by position. getItem returns null and getItemId returns 0, so row
     * data is read from mData inside getView and the click handlers.
     */
    public class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        public ImageLoader imageLoader;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
            // Each adapter rebuild creates its own image loader.
            this.imageLoader = new ImageLoader(AccountEntrustManageActivity.this);
        }

        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        /**
         * The holder is a field reassigned on every getView call; it points to the holder of the
         * row being drawn.
         */
        private ViewHolder holder = null;

        public View getView(final int position, View convertView, ViewGroup parent) {

            // A recycled view keeps the holder stored in its tag, so views are looked up only when
            // a row layout is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.account_trust_list_item, null);
                holder.userIcon = (ImageView) convertView.findViewById(R.id.defaultUserIcon);
                holder.accountName = (TextView) convertView.findViewById(R.id.accountName);
                holder.nickName = (TextView) convertView.findViewById(R.id.nickName);
                holder.passwordButton = (Button) convertView.findViewById(R.id.passWordButton);
                holder.qrcodeLoginButton = (Button) convertView.findViewById(R.id.qrcodeLoginButton);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (mData.get(position) != null) {
                if (mData.get(position).get("account") != null) {
                    String account = mData.get(position).get("account").toString();
                    holder.accountName.setText(account);
                }
                if (mData.get(position).get("nickName") != null) {
                    String nickName = mData.get(position).get("nickName").toString();
                    // An empty nickname is replaced by the placeholder text "昵称".
                    if (nickName.equals(""))
                        holder.nickName.setText("昵称");
                    else
                        holder.nickName.setText(nickName);
                }

                if (mData.get(position).get("photo") != null) {
                    String photo = mData.get(position).get("photo").toString();
                    if (!photo.equals("")) {
                        // The photo name replaces the "fileName" token in the upload path
                        // template.
                        String picUrl = "http://service.app.example/upload/fileName".replace("fileName", photo);
                        imageLoader.DisplayImage(picUrl, holder.userIcon);
                        GiantLog.d(TAG, "picUrl:" + picUrl);
                    } else
                        imageLoader.DisplayImage("", holder.userIcon);
                }

                // In entrust-to mode the password button becomes the cancel button only in cancel
                // mode. It is hidden for rows already flagged as cancelled, and made invisible,
                // keeping its space, outside cancel mode.
                if (isEntrustTo) {
                    if (cancel == 1) {
                        // The flag is stored as "0" or "1" by the list parser and the cancel
                        // callback, so parseInt sees only those values.
                        int isCancelSuccess = Integer
                                .parseInt(mData.get(position).get("isCancelSuccess").toString());
                        if (isCancelSuccess == 1)
                            holder.passwordButton.setVisibility(View.GONE);
                        else
                            holder.passwordButton.setVisibility(View.VISIBLE);
                        holder.passwordButton.setText(getText(R.string.cancel_trust));

                        holder.passwordButton.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View view) {
                                try {
                                    cancelTrusteeship(position);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        holder.passwordButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.qrcodeLoginButton.setVisibility(View.VISIBLE);
                    holder.qrcodeLoginButton.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View view) {
                            qrcodeLogin(position);
                        }
                    });
                    holder.passwordButton.setVisibility(View.VISIBLE);
                    holder.passwordButton.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View view) {
                            try {
                            	// Records an analytics event before the password request is sent.
                            	MobclickAgent.onEvent(AccountEntrustManageActivity.this, "passpod_view_pwd");
                                getPassWord(position);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            }
            return convertView;
        }
    }

    /**
     * Caches a row's views in the row's tag so recycled rows skip findViewById.
     */
    public final class ViewHolder {
        public ImageView userIcon;
        public TextView accountName;
        public TextView nickName;
        public TextView phoneNumber;
        private Button passwordButton;
        private Button qrcodeLoginButton;
    }

    /**
     * Defers to the default back behavior; the back button routes here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Keeps the first occurrence of each element by equals and hashCode and preserves order; for
     * example [A, B, A] becomes [A, B]. The list is refilled in place, so callers holding mData
     * see the result.
     */
    public static void removeDuplicateWithOrder(List list) {
        Set set = new HashSet();
        List newList = new ArrayList();
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            Object element = iter.next();
            if (set.add(element))
                newList.add(element);
        }
        list.clear();
        list.addAll(newList);
        GiantLog.d(TAG, " remove duplicate " + list.size());
    }

    /**
     * Pauses the analytics session for this screen, paired with onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    /**
     * Resumes the analytics session each time the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }
}
