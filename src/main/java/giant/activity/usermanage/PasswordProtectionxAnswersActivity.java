/*
 * Shows the account's security questions and lets the user answer them for verification. initViews
 * loads the public key into AppData and parses the stored quest preference into questions. It then
 * writes the account line and starts loadQuestions with PasswordProtectionxAnswersDataListener.
 * nextButton_password_Click encrypts uid, token and answers the same way as the setup confirmation
 * screen. It sends them with AssistantApi.doAnswer, keying the answers by the first three entries
 * of questionItems.
 */
package giant.activity.usermanage;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galbevel.lib.crypto.DesCipher2;
import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.hash.HashUtil;
import com.galbevel.lib.loading.StoragePaths;
import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.util.Base64Util;

import giant.account.AppData;
import giant.activity.BaseActivity;
import giant.assistant.model.IdNameItem;
import giant.assistant.common.AssistantApi;
import giant.model.UserItem;
import giant.utils.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PasswordProtectionxAnswersActivity extends BaseActivity {
	private TextView backButton,titleText,messageView;
	TextView question1Label,question2Label,question3Label;
	private TextView answer1Input, answer2Input, answer3Input;
	private ProgressDialog progressDialog;
	private CipherService cryptoHelper;
	private KeyRef cryptoKey;
	/**
	 * questionsPref holds the raw quest preference string before it is split.
	 */
	private String questionsPref,answer1,answer2,answer3,uid,token;
	List<String> questionNames = new ArrayList<String>();
	List questions = new ArrayList();
	List<IdNameItem> questionList;
	/**
	 * Must hold at least three IdNameItem entries before submit; entries 0 to 2 give the JSON keys
	 * for answers one to three. Nothing in this class adds to it.
	 */
	List questionItems = new ArrayList<IdNameItem>();
	private void initViews(){
		
		titleText = (TextView)findViewById(R.id.tv_toptitle);
		backButton = (TextView)findViewById(R.id.bt_topback);
		question1Label = (TextView)findViewById(R.id.tv_password_question1);
		question2Label = (TextView)findViewById(R.id.tv_password_question2);
		question3Label = (TextView)findViewById(R.id.tv_password_question3);
		messageView = (TextView)findViewById(R.id.tv_password_regist_name);
		answer1Input = (TextView)findViewById(R.id.intxt_answer1);
		answer2Input = (TextView)findViewById(R.id.intxt_answer2);
		answer3Input = (TextView)findViewById(R.id.intxt_answer3);
		backButton.setText("返回");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(backClickListener);
		titleText.setText("密保问题");
		this.cryptoHelper = CryptoProvider.getInstance();
		String keyPath = StoragePaths.getPublicKeyPath(this);
		File keyFile = new File(keyPath);
		if (keyFile.exists()) {
			try {
				this.cryptoKey = this.cryptoHelper.loadKey(keyFile);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		AppData.getInstance().setKey(this.cryptoKey);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		questionsPref = preferences.getString("quest", "");
		String mQuestions = preferences.getString("default_account_name", "");
		// An empty value or the literal empty list [] skips parsing and leaves questions empty.
		if(questionsPref!=null && questionsPref.length()>0 && ! questionsPref.equals("[]")){
			// strip the surrounding brackets of the stored list
			String[] quests = questionsPref.split(",");
			// For "[A,B,C]" the pieces "[A", "B" and "C]" become A, B and C. A lone "[A]" loses
			// both brackets in the first branch, giving A.
			for(int i = 0; i < quests.length;i++){
				if(i==0){
					questions.add(quests.length==1 ? quests[i].substring(1, quests[i].length()-1) : quests[i].substring(1));
				}else if(i==quests.length-1){
					questions.add(quests[i].substring(0,quests[i].length()-1));
				}else{
					questions.add(quests[i]);
				}
				
				
			}
		}
		
			messageView.setText(mQuestions);
			// The account label and the account name are given different colours through
			// Html.fromHtml, replacing the plain text set just before.
			String mString = "<font color=#617181>" + getText(R.string.account) +  "</font>" +"<font color =#4EA322>" + UserItem.getInstance().getAccount() + "</font>,已成功设定以下密保问题！";
			messageView.setText(Html.fromHtml(mString));
		
		initSkin();
		
		loadQuestions();
		
	}
	public void loadQuestions() {
		progressDialog = showProgressDialog(this, "", getString(R.string.loading_dialog));
		AssistantApi.loadQuestions(PasswordProtectionxAnswersActivity.this, progressDialog,
				new PasswordProtectionxAnswersDataListener(PasswordProtectionxAnswersActivity.this));
	}

	private View.OnClickListener backClickListener = new PasswordAnswersCloseListener(this);

	/**
	 * All three trimmed answers must be non-empty before any network work starts.
	 */
	public void nextButton_password_Click(View v) throws UnsupportedEncodingException{
		answer1 = answer1Input.getText().toString().trim();
		answer2 = answer2Input.getText().toString().trim();
		answer3 = answer3Input.getText().toString().trim();
		if(answer1==null||answer1.equals("")||answer1.length()<=0){
			Toast.makeText(PasswordProtectionxAnswersActivity.this, "问题一不能为空",Toast.LENGTH_SHORT).show();
			return;
		}
		if(answer2==null||answer2.equals("")||answer2.length()<=0){
			Toast.makeText(PasswordProtectionxAnswersActivity.this, "问题二不能为空",Toast.LENGTH_SHORT).show();
			return;
		}
		if(answer3==null||answer3.equals("")||answer3.length()<=0){
			Toast.makeText(PasswordProtectionxAnswersActivity.this, "问题三不能为空",Toast.LENGTH_SHORT).show();
			return;
		}
		// The progress dialog is shown from here on. A failure inside the try below dismisses it
		// and shows a retry toast.
		progressDialog = showProgressDialog(this, "", getString(R.string.loading_dialog));
		String udid = AppData.getInstance().getUdid();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		uid = preferences.getString("default_account_uid", "");
		token = preferences.getString("default_account_token", "");	
	    com.renritec.nocard.Logger.getInstance().log("++++++++++++mUid+++++"+ uid.toString());
	    long timeStamp = TimeUtils.getCurrentTimeStamp();
		 String mUid = uid + timeStamp;
		 String mToken = token + timeStamp;
		 String md5_Token = HashUtil.md5Hex(token);
			// The first 24 of the 32 MD5 hex characters form the cipher key text, as on the setup
			// screen.
			String des3_k = md5_Token.substring(0, 24);
			String des2_k = AppData.getInstance().getCryptKey();
			DesCipher2 des2helper = DesCipher2.getInstance();
			des2helper.setKey(DesCipher2.getInstance().buildKey(des3_k));
			des2helper.setCryptKey(des2_k);
			String mUids = des2helper.encrypt(mUid);
			String rs_token = Base64Util.encode(cryptoHelper.encrypt(mToken.getBytes(), cryptoKey));
			rs_token = URLEncoder.encode(rs_token, "utf-8");
		String  mAnswer = null;
		try{
			JSONObject jsonObject  = new  JSONObject();
			// If questionItems has fewer than three entries, get throws and the catch treats it
			// like any other submit failure.
			jsonObject.put(((IdNameItem) questionItems.get(0)).getId(), answer1);
			jsonObject.put(((IdNameItem) questionItems.get(1)).getId(), answer2);
			jsonObject.put(((IdNameItem) questionItems.get(2)).getId(), answer3);
			  com.renritec.nocard.Logger.getInstance().log("++++++++++++json+++++"+ jsonObject.length());
			// The timestamp is appended to the JSON text before encryption, matching the uid and
			// token fields.
			String json_md5 = jsonObject.toString() + timeStamp;
			mAnswer = des2helper.encrypt(json_md5);
			AssistantApi.doAnswer(PasswordProtectionxAnswersActivity.this, udid, mUids, rs_token, mAnswer, progressDialog, new PasswordAnswerListener(PasswordProtectionxAnswersActivity.this));
		}catch(Exception e){
			e.printStackTrace();
			dismissProgressDialog(progressDialog);
			Toast.makeText(PasswordProtectionxAnswersActivity.this, "提交失败，请稍后重试",Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);	
		// The layout must be set before initViews looks up its views.
		setContentView(R.layout.password_protection_result_x);
		this.initViews();

		ActivityManager.getInstance().addActivity(this);
	}


}
