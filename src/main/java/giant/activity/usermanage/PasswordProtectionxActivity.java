/*
 * Lets the user choose three security questions and type an answer for each, then opens
 * PasswordProtectionxActivity_2 to confirm them. onCreate sets the layout and calls initViews,
 * which wires the views, loads the public key into AppData, applies the skin and starts the
 * question request through loadQuestions. Choices are offered through showOptionDialog, using the
 * options list. btNextPasswordClick checks the answers and the chosen ids in id1Password to
 * id3Password, then passes everything on in a Bundle.
 */
package giant.activity.usermanage;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.loading.StoragePaths;
import com.galbevel.lib.model.ActivityManager;

import giant.account.AppData;
import giant.activity.BaseActivity;
import giant.assistant.common.AssistantApi;
import giant.assistant.model.IdNameItem;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;

public class PasswordProtectionxActivity extends BaseActivity{
	private TextView backButton,titleText;
	TextView question1Label,question2Label,question3Label;
	private EditText answer1Input,answer2Input,answer3Input;
	/**
	 * Ids of the three chosen questions. Nothing in this class assigns them, and
	 * btNextPasswordClick treats any null as "no question chosen yet".
	 */
	String id1Password,id2Password,id3Password;
	private String question1Text,question2Text,question3Text;
	/**
	 * Question names forwarded as question_1 to question_3 so the next screen can fill its labels.
	 */
	String question1Name, question2Name, question3Name;
	private ProgressDialog progressDialog;
	private CipherService cryptoHelper;
	/**
	 * Raw list of option strings for the pick dialog; showOptionDialog casts each element to
	 * String.
	 */
	List options = new ArrayList();
	List<IdNameItem> questionList;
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
		titleText.setText("密保问题");

		this.cryptoHelper = CryptoProvider.getInstance();
		String keyPath = StoragePaths.getPublicKeyPath(this);
		File keyFile = new File(keyPath);
		// The key file is optional: if it is absent or loadKey throws, cryptoKey stays null and
		// that null is still stored in AppData.
		if (keyFile.exists()) {
			try {
				this.cryptoKey = this.cryptoHelper.loadKey(keyFile);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		AppData.getInstance().setKey(this.cryptoKey);
		
		initSkin();

		loadQuestions();
}
	/**
	 * index tells PasswordProtectionxChoiceListener which of the three question slots the picked
	 * row belongs to. A null or empty options list shows no dialog at all.
	 */
	public void showOptionDialog(int index){
		String[] items;
		
		if ((this.options != null) && (this.options.size() > 0)) {
			// setItems takes an array, so the raw list is copied element by element.
			items = new String[this.options.size()];
			for (int i = 0; i < this.options.size(); i++)
				items[i] = ((String) this.options.get(i));
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("请选择");
			builder.setItems(items,new PasswordProtectionxChoiceListener(this,index));
			AlertDialog alert = builder.create();
			alert.show();
		}
		
		
	}
	public void loadQuestions() {
		// The dialog is kept in a field and handed to AssistantApi.loadQuestions together with
		// this activity's data listener.
		progressDialog = showProgressDialog(this, "", getString(R.string.loading_dialog));
		AssistantApi.loadQuestions(PasswordProtectionxActivity.this, progressDialog,
				new PasswordProtectionxDataListener(this));
	}
	
	private View.OnClickListener backClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View arg0) {			
						finish();			
		}
		};
		/**
		 * Stops at the first failure with a toast: each trimmed answer non-empty, then all three
		 * ids chosen, then no two ids equal. For ids 3, 5, 3 the id1 versus id3 test fires.
		 */
		public void btNextPasswordClick(View v){	
			String answer1 = answer1Input.getText().toString().trim();
			String answer2 = answer2Input.getText().toString().trim();
			String answer3 = answer3Input.getText().toString().trim();
			if(answer1==null||answer1.equals("")||answer1.length()<=0){
				Toast.makeText(PasswordProtectionxActivity.this, "问题一不能为空",Toast.LENGTH_SHORT).show();
				return;
			}
			if(answer2==null||answer2.equals("")||answer2.length()<=0){
				Toast.makeText(PasswordProtectionxActivity.this, "问题二不能为空",Toast.LENGTH_SHORT).show();
				return;
			}
			if(answer3==null||answer3.equals("")||answer3.length()<=0){
				Toast.makeText(PasswordProtectionxActivity.this, "问题三不能为空",Toast.LENGTH_SHORT).show();
				return;
			}
			// This check must come before the duplicate check, whose equals calls would throw on a
			// null id.
			if(id1Password==null || id2Password==null || id3Password==null){
				Toast.makeText(PasswordProtectionxActivity.this, "请选择密保问题",Toast.LENGTH_SHORT).show();
				return;
			}
			if(id1Password.equals(id2Password) || id1Password.equals(id3Password) || id3Password.equals(id2Password)){
				Toast.makeText(PasswordProtectionxActivity.this, "问题不能重复",Toast.LENGTH_SHORT).show();
				return;
			}
				Intent intent = new  Intent(PasswordProtectionxActivity.this, PasswordProtectionxActivity_2.class);
				Bundle bundle = new Bundle();
				// These keys must match the ones PasswordProtectionxActivity_2 reads in its
				// initViews.
				bundle.putString("id1_password", id1Password);
				bundle.putString("id2_password", id2Password);
				bundle.putString("id3_password", id3Password);
				bundle.putString("quest_1_answer", answer1);
				bundle.putString("quest_2_answer", answer2);
				bundle.putString("quest_3_answer", answer3);
				bundle.putString("question_1", question1Name);
				bundle.putString("question_2", question2Name);
				bundle.putString("question_3", question3Name);
				intent.putExtras(bundle);
				startActivity(intent);
				
		}
			/**
			 * The hint is chosen from the label text, so it reflects a question only after the
			 * label is set. Text containing 生日 or 学号 gets birthday_hint, and anything else gets
			 * text_hint.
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
			/**
			 * Same rule as updateHint1, applied to the second label and answer.
			 */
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
			/**
			 * Same rule as updateHint1, applied to the third label and answer.
			 */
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
			/**
			 * One listener class per question slot, each built at field initialisation with a
			 * reference to this activity.
			 */
			View.OnClickListener question1ClickListener = new PasswordProtectionxFirstQuestionListener(this);
			View.OnClickListener question2ClickListener = new PasswordProtectionxSecondQuestionListener(this);
			View.OnClickListener question3ClickListener = new PasswordProtectionxThirdQuestionListener(this);


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);	
		// The layout must be set before initViews, or its findViewById calls find no views.
		setContentView(R.layout.password_protection_1_x);
		this.initViews();

		ActivityManager.getInstance().addActivity(this);
	}
	

}
