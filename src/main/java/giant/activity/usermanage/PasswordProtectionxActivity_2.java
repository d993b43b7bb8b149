/*
 * Second step of security-question setup: the user re-enters the three answers, and when they
 * match the first screen the choice is sent to the server. initViews copies the question ids,
 * answers and names from the Intent extras, loads the public key into AppData and calls
 * showQuestions. btNextPasswordClick then checks each answer against its copy. It encrypts the
 * uid, token and answers with a shared timestamp and calls AssistantApi.setAnswer with
 * PasswordProtectionx2ResultListener.
 */
package giant.activity.usermanage;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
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
import giant.assistant.common.AssistantApi;
import giant.utils.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import org.json.JSONObject;

public class PasswordProtectionxActivity_2 extends BaseActivity{
	private TextView titleText,backButton,question1Label,question2Label,question3Label;
	private EditText answer1Input,answer2Input,answer3Input;
	private ProgressDialog progressDialog;
	private CipherService cryptoHelper;
	/**
	 * The id, answer and question fields are copied from the previous screen's extras. uid and
	 * token are read from preferences only at submit time.
	 */
	private String uid,token,id1Password,id2Password,id3Password,
	answer1,answer2,answer3,question1,question2,question3,
	question1Text,question2Text,question3Text;
	private KeyRef cryptoKey;
	private void initViews(){
			
			titleText = (TextView)findViewById(R.id.tv_toptitle);
			backButton = (TextView)findViewById(R.id.bt_topback);
			answer1Input = (EditText)findViewById(R.id.intxt_answer1);
			answer2Input = (EditText)findViewById(R.id.intxt_answer2);
			answer3Input = (EditText)findViewById(R.id.intxt_answer3);
			question1Label = (TextView)findViewById(R.id.tv_password_question1);
			question2Label = (TextView)findViewById(R.id.tv_password_question2);
			question3Label = (TextView)findViewById(R.id.tv_password_question3);
			backButton.setText("返回");
			backButton.setVisibility(View.VISIBLE);
			backButton.setOnClickListener(backClickListener);
			titleText.setText("密保问题验证");
			
			Bundle bundle = this.getIntent().getExtras();
			// Without extras every copied field stays null: the labels stay blank, and any typed
			// answer fails the match check, since equals(null) is false.
			if (bundle != null) {
				id1Password = bundle.getString("id1_password");
				id2Password = bundle.getString("id2_password");
				id3Password = bundle.getString("id3_password");			 
				answer1 = bundle.getString("quest_1_answer");
				answer2 = bundle.getString("quest_2_answer");
				answer3 = bundle.getString("quest_3_answer");
				question1 = bundle.getString("question_1");
				question2 = bundle.getString("question_2");
				question3 = bundle.getString("question_3");
				}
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
			
			initSkin();
			showQuestions();//显示问题标签和提示信息
	}

		/**
		 * The labels are filled before the hint methods run, because each hint is chosen from its
		 * label's text.
		 */
		public void showQuestions() {

			question1Label.setText(question1);
			question2Label.setText(question2);
			question3Label.setText(question3);
			updateHint1();
			updateHint2();
			updateHint3();


		}

		private View.OnClickListener backClickListener = new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {			
							finish();			
			}
			};
			/**
			 * Goes question by question: first non-empty, then an exact, case-sensitive match with
			 * the trimmed first-screen answer, stopping at the first failure. Only after all six
			 * checks pass is the request built.
			 */
			public void btNextPasswordClick(View v) throws UnsupportedEncodingException{	
				String quest_1_answer = answer1Input.getText().toString().trim();
				String quest_2_answer = answer2Input.getText().toString().trim();
				String quest_3_answer = answer3Input.getText().toString().trim();
				if(quest_1_answer==null||quest_1_answer.equals("")||quest_1_answer.length()<=0){
					Toast.makeText(PasswordProtectionxActivity_2.this, "问题一答案不能为空",Toast.LENGTH_SHORT).show();
					return;
				}
				if(! quest_1_answer.equals(answer1)){
					Toast.makeText(PasswordProtectionxActivity_2.this, "问题一：两次密保答案验证不一致，请重新输入",Toast.LENGTH_SHORT).show();
					return;
				}
				if(quest_2_answer==null||quest_2_answer.equals("")||quest_2_answer.length()<=0){
					Toast.makeText(PasswordProtectionxActivity_2.this, "问题二答案不能为空",Toast.LENGTH_SHORT).show();
					return;
				}
				if(! quest_2_answer.equals(answer2)){
					Toast.makeText(PasswordProtectionxActivity_2.this, "问题二：两次密保答案验证不一致，请重新输入",Toast.LENGTH_SHORT).show();
					return;
				}
				if(quest_3_answer==null||quest_3_answer.equals("")||quest_3_answer.length()<=0){
					Toast.makeText(PasswordProtectionxActivity_2.this, "问题三答案不能为空",Toast.LENGTH_SHORT).show();
					return;
				}
				if(! quest_3_answer.equals(answer3)){
					Toast.makeText(PasswordProtectionxActivity_2.this, "问题三：两次密保答案验证不一致，请重新输入",Toast.LENGTH_SHORT).show();
					return;
					
				}
				progressDialog = showProgressDialog(this, "", getString(R.string.loading_dialog));
				String udid = AppData.getInstance().getUdid();
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
				// Missing preferences give empty strings rather than null, so the concatenation
				// and hashing below still run.
				uid = preferences.getString("default_account_uid", "");
				token = preferences.getString("default_account_token", "");	
				long timeStamp = TimeUtils.getCurrentTimeStamp();
				// The same timestamp is appended to both values; for example, uid 42 at time 1000
				// becomes 421000.
				String mUid = uid + timeStamp;
				String mToken = token + timeStamp;
				String md5_Token = HashUtil.md5Hex(token);
				// md5Hex yields 32 hex characters, and the first 24 become the key text given to
				// buildKey.
				String des3_k = md5_Token.substring(0, 24);
				String des2_k = AppData.getInstance().getCryptKey();
				// Key and crypt key are set on the instance right before use, because both encrypt
				// calls in this method depend on them.
				DesCipher2 des2helper = DesCipher2.getInstance();
				des2helper.setKey(DesCipher2.getInstance().buildKey(des3_k));
				des2helper.setCryptKey(des2_k);
				String mUids = des2helper.encrypt(mUid);
				// The token is encrypted with the key loaded in initViews, then Base64-encoded and
				// URL-encoded. The utf-8 charset name is why the method declares
				// UnsupportedEncodingException.
				String rs_token = Base64Util.encode(cryptoHelper.encrypt(mToken.getBytes(), cryptoKey));
				rs_token = URLEncoder.encode(rs_token, "utf-8");
				String mAnswer = null;
				try{
					JSONObject jsonObject  = new  JSONObject();
					// Answers are keyed by question id, so duplicate ids would overwrite each
					// other; the first screen rejects duplicates. A null id makes put throw, the
					// catch prints it, and setAnswer is not called.
					jsonObject.put(id1Password, quest_1_answer);
					jsonObject.put(id2Password, quest_2_answer);
					jsonObject.put(id3Password, quest_3_answer);
					com.renritec.nocard.Logger.getInstance().log("++++++++++++json+++++"+ jsonObject.length());
					// The timestamp is appended to the JSON text before encryption; for example,
					// {"3":"a"} at time 1000 becomes {"3":"a"}1000.
					String json_md5 = jsonObject.toString() + timeStamp;
					mAnswer = des2helper.encrypt(json_md5);
					AssistantApi.setAnswer(this, udid, mUids, rs_token, mAnswer, progressDialog, new PasswordProtectionx2ResultListener(this));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				/**
				 * Same hint rule as the first screen: 生日 or 学号 in the label gives birthday_hint,
				 * and anything else gives text_hint.
				 */
				public void updateHint1() {
					question1Text = question1Label.getText().toString().trim();
					if (question1Text != null && question1Text.contains("生日")) {
						answer1Input.setHint(R.string.birthday_hint);
					} else if (question1Text != null
							&& question1Text.contains("学号")) {
						answer1Input.setHint(R.string.birthday_hint);
					} else {
						answer1Input.setHint(R.string.text_hint);
					}

				}
				public void updateHint2() {
					question2Text = question2Label.getText().toString().trim();
					if (question2Text != null && question2Text.contains("生日")) {
						answer2Input.setHint(R.string.birthday_hint);
					} else if (question2Text != null
							&& question2Text.contains("学号")) {
						answer2Input.setHint(R.string.birthday_hint);
					} else {
						answer2Input.setHint(R.string.text_hint);
					}

				}
				public void updateHint3() {
					question3Text = question3Label.getText().toString().trim();
					if (question3Text != null && question3Text.contains("生日")) {
						answer3Input.setHint(R.string.birthday_hint);
					} else if (question3Text != null
							&& question3Text.contains("学号")) {
						answer3Input.setHint(R.string.birthday_hint);
					} else {
						answer3Input.setHint(R.string.text_hint);
					}

				}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must exist before initViews looks up its views.
		setContentView(R.layout.password_protection_2_x);
		this.initViews();

		ActivityManager.getInstance().addActivity(this);
	}

}
