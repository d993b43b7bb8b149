/*
 * Lets the user pick a sex by tapping one of two rows; the current value arrives in the
 * "sex_value" extra and decides which checkmark shows first. Each tap sends the choice through
 * UserItem.editUserInfo in its second string slot and moves the checkmark at once, while
 * mUiHandler toasts any message text plus a success note for what 4.
 */
package giant.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevel.lib.model.ActivityManager;
import giant.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import giant.model.UserItem;

public class EditSexActivity extends Activity {
	private RelativeLayout mailLayout,femailLayout;
	private TextView mTitleText;	
	private Button mBackButton;
	private RelativeLayout mTopLayout; 
	private ImageView mMailSignImage,mFemailSignImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_sex);
		// Views must be bound before init, which writes the title and checkmarks.
		bindView();
		ActivityManager.getInstance().addActivity(this);
		init();
	}

	private void bindView() {
		mTitleText = (TextView) findViewById(R.id.topTitle);
		mailLayout = (RelativeLayout) findViewById(R.id.mailLayout);
		femailLayout = (RelativeLayout) findViewById(R.id.feMailLayout);
		mMailSignImage = (ImageView) findViewById(R.id.mailSign);
		mFemailSignImage = (ImageView) findViewById(R.id.feMailSign);
		mailLayout.setOnClickListener(onClickListener);
		femailLayout.setOnClickListener(onClickListener);
		mTopLayout = (RelativeLayout)findViewById(R.id.topLayout);
		mBackButton = (Button)findViewById(R.id.backButton);
		mBackButton.setOnClickListener(onClickListener);
		mTopLayout.setOnClickListener(onClickListener);
	}
	/**
	 * Shared by both rows, the back button and the top bar, dispatching on the clicked view's id.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			int resId = view.getId();
			if (resId == R.id.mailLayout) {
				try {
					// "0" = male
					UserItem.getInstance().editUserInfo(EditSexActivity.this, "", "0", "", "",mUiHandler);
					// The checkmark moves as soon as editUserInfo returns without throwing, before
					// any message reaches mUiHandler; a thrown exception leaves both marks
					// unchanged.
					mMailSignImage.setVisibility(View.VISIBLE);
					mFemailSignImage.setVisibility(View.INVISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (resId == R.id.feMailLayout) {
				try {
					// "1" = female
					UserItem.getInstance().editUserInfo(EditSexActivity.this, "", "1", "", "",mUiHandler);
					mFemailSignImage.setVisibility(View.VISIBLE);
					mMailSignImage.setVisibility(View.INVISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if (resId == R.id.backButton || resId == R.id.topLayout) {
				onBackPressed();
			}
		}
	};
	private void init() {
		mTitleText.setText(getText(R.string.edit_sex));
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// Any value other than "0" shows the female mark; without extras both marks keep their
			// layout visibility.
			String sex = bundle.getString("sex_value");
			if(sex.equals("0")){
				mMailSignImage.setVisibility(View.VISIBLE);
			}else{
				mFemailSignImage.setVisibility(View.VISIBLE);
			}
		}
	}

	private Handler mUiHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Text in obj is toasted whatever the what value is, so a success message can show two
			// toasts.
			if(msg.obj != null){
				String strInfo = msg.obj.toString();
				ToastUtils.showTextToast(EditSexActivity.this, strInfo);
			}
			switch (msg.what) {
			case 4:
				ToastUtils.showTextToast(EditSexActivity.this, R.string.sex_set_success);
				break;
			default:
				break;
			}

		};
	};
	/**
	 * Pause and resume are reported in pairs to the analytics agent for this screen.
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
}
