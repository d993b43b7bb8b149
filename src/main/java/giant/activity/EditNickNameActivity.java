/*
 * Screen that edits either the user's nickname or signature, chosen by the boolean
 * "edit_signature" extra, which sets the title, hint and input height in onCreate. Save sends
 * non-empty text through UserItem.editUserInfo along with mUiHandler, whose messages are shown as
 * toasts. Before that, init makes sure AppData holds an RSA public key, reading it from the file
 * at Path.getRsaPath only when none is cached.
 */
package giant.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevel.lib.environment.Path;
import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.rsa.RSAKey;
import com.galbevel.lib.rsa.RSATool;
import com.galbevel.lib.rsa.RSAToolFactory;
import giant.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import giant.data.AppData;
import giant.model.UserItem;
import giant.utils.AnimUtils;

import java.io.File;

public class EditNickNameActivity extends Activity {
	private static final String TAG = "EditNickNameActivity";
	
	private EditText mNickNameEditText;
	private Button mBackButton,mSaveButton;
	private TextView mTopTitle;
	private RelativeLayout mTopLayout;
	private RSAKey mRSAPublicKey;
	private RSATool mRSATool;
	/**
	 * Set once in onCreate and false when no extras arrive; it is read again on save and when a
	 * message reaches mUiHandler.
	 */
	private boolean mIsEditSignature;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_nick_name);
		ActivityManager.getInstance().addActivity(this);
		mNickNameEditText = (EditText)this.findViewById(R.id.editText);
		mTopTitle = (TextView)this.findViewById(R.id.topTitle);
		mSaveButton = (Button)this.findViewById(R.id.saveButton);
		mTopLayout = (RelativeLayout)this.findViewById(R.id.topLayout);
		mBackButton = (Button)this.findViewById(R.id.backButton);
		mBackButton.setOnClickListener(onClickListener);
		mTopLayout.setOnClickListener(onClickListener);
		// With no extras neither branch runs, so the title and hint stay as the layout defines
		// them.
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			mIsEditSignature = bundle.getBoolean("edit_signature");
			if(mIsEditSignature){
				mTopTitle.setText(this.getText(R.string.signatue_title));
				mNickNameEditText.setHint(this.getText(R.string.siganture_editext_hint));
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)mNickNameEditText.getLayoutParams(); //取控件当前的布局参数
				// The cast above needs the input's parent to be a LinearLayout; 200 is in pixels,
				// a taller box than the nickname mode keeps.
				linearParams.height = 200;
				mNickNameEditText.setLayoutParams(linearParams);
			}else{
				mTopTitle.setText(this.getText(R.string.edit_nick_name));
				mNickNameEditText.setHint(this.getText(R.string.edit_nick_name_hint));
			}
		}
		// A failure to load the key is only printed, so the screen still opens and save stays
		// usable.
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mSaveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				String nickName = mNickNameEditText.getText().toString();
				// Only an exact empty string shakes the field; spaces alone, such as "  ", are
				// sent as typed.
				if(nickName.equals("")){
					mNickNameEditText.startAnimation(AnimUtils.loadShakeAnimation(EditNickNameActivity.this));
				}else{
					try {
						// Same call in both modes: signature text goes in the fourth string slot
						// and nickname in the first, with the other slots left empty.
						if(mIsEditSignature){
							UserItem.getInstance().editUserInfo(EditNickNameActivity.this, "", "", "", nickName, mUiHandler);
						}else{
							UserItem.getInstance().editUserInfo(EditNickNameActivity.this, nickName, "","", "", mUiHandler);
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showTextToast(EditNickNameActivity.this, "保存失败");
					}
				}
			}
		});
	}
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int resId = view.getId();
			switch (resId) {
			case R.id.topLayout:
			case R.id.backButton:
				onBackPressed();
				break;
			default:
				break;
			}
		}
	};
	private Handler mUiHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any obj is toasted first, so a message with what 3 that also carries text yields two
			// toasts.
			if(msg.obj != null){
				String strInfo = msg.obj.toString();
				ToastUtils.showTextToast(EditNickNameActivity.this, strInfo);
			}
			switch (msg.what) {
			case 3:
				if(mIsEditSignature){
					ToastUtils.showTextToast(EditNickNameActivity.this, R.string.edit_signature_success_hint);
				}else{
					ToastUtils.showTextToast(EditNickNameActivity.this, R.string.edit_nick_name_success);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Reads the cached key from AppData and falls back to the file only when it is null, then
	 * caches the result so later screens skip the file read; file or parse errors propagate to
	 * onCreate.
	 */
	private void init() throws Exception{
		mRSATool = RSAToolFactory.getRSATool();
		mRSAPublicKey = AppData.getInstance().getRSAPublicKey();
		if (mRSAPublicKey == null) {
			mRSAPublicKey = mRSATool.loadPublicKey(new File(Path.getRsaPath(this)));
			AppData.getInstance().setRSAPublicKey(mRSAPublicKey);
		}
	}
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

}
