/*
 * Shows the security questions already set for the current account. initViews loads the public key
 * into AppData and splits the quest preference into questions. It shows the account line and
 * starts loadQuestions with PasswordCheckDataListener. The back button uses
 * PasswordCheckCloseListener, created at field initialisation with a reference to this activity.
 */
package giant.activity.usermanage;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.loading.StoragePaths;
import com.galbevel.lib.model.ActivityManager;

import giant.account.AppData;
import giant.activity.BaseActivity;
import giant.assistant.common.AssistantApi;
import giant.assistant.model.IdNameItem;
import giant.model.UserItem;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;

public class PasswordProtectionxCheckActivity extends BaseActivity {
private TextView backButton, messageView;
TextView question1Label, question2Label, question3Label;
private String questionsPref;
List<String> questionNames = new ArrayList<String>();
List questions = new ArrayList();
List<IdNameItem> questionItems;
private CipherService cryptoHelper;
private KeyRef cryptoKey;
private ProgressDialog progressDialog;
private TextView titleText;
	private void initViews(){
		
		titleText = (TextView)findViewById(R.id.tv_toptitle);
		backButton = (TextView)findViewById(R.id.bt_topback);
		question1Label =(TextView)findViewById(R.id.tv_password_question1);
		question2Label =(TextView)findViewById(R.id.tv_password_question2);
		question3Label =(TextView)findViewById(R.id.tv_password_question3);
		messageView = (TextView)findViewById(R.id.tv_password_regist_name);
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
		// If the key file is absent or fails to load, cryptoKey stays null and null is stored.
		AppData.getInstance().setKey(this.cryptoKey);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		questionsPref = preferences.getString("quest", "");
		String mQuestions = preferences.getString("default_account_name", "");
		// An empty value or the literal [] leaves questions empty.
		if(questionsPref!=null&& ! questionsPref.isEmpty()&& ! questionsPref.equals("[]")){
			// strip the surrounding brackets of the stored list
			String[] quests = questionsPref.split(",");
			// For "[A,B,C]" the pieces "[A", "B" and "C]" become A, B and C: the first drops its
			// first character and the last its final one.
			for(int i = 0; i < quests.length; i++){
				if(i==0){
					questions.add(quests[i].substring(1));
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
		AssistantApi.loadQuestions(PasswordProtectionxCheckActivity.this, progressDialog,
				new PasswordCheckDataListener(this));
	}
	private View.OnClickListener backClickListener = new PasswordCheckCloseListener(this);
		
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);	
		// The layout must be set before initViews looks up its views.
		setContentView(R.layout.password_protection_result);
		this.initViews();

		ActivityManager.getInstance().addActivity(this);
	}
}
