/*
 * Displays the value stored under the preference key "sn" and lets the user copy it to the
 * clipboard. onCreate reads the default shared preferences once, fills the text view and wires the
 * copy button. bindView then attaches the back handler to the button and the top bar. Analytics
 * sessions are paired in onResume and onPause.
 */
package giant.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevel.lib.model.ActivityManager;
import giant.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class ViewSnActivity extends Activity {

	private TextView mSnText, mTitleText;

	private Button mCopySnButton, mBackButton;

	private RelativeLayout mTopLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_mibao_sn);
		ActivityManager.getInstance().addActivity(this);
		mSnText = (TextView) findViewById(R.id.snText);
		mTitleText = (TextView) findViewById(R.id.topTitle);
		mTitleText.setText(getText(R.string.view_mibao_sn));
		mCopySnButton = (Button) findViewById(R.id.copySnButton);
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// A missing key yields the empty string, so the view shows nothing and copying puts an
		// empty string on the clipboard.
		String sn = sharedPreferences.getString("sn", "");
		mSnText.setText(sn);
		mCopySnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copies whatever the text view currently shows rather than reading the
				// preferences again.
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(mSnText.getText().toString());
				ToastUtils.showTextToast(ViewSnActivity.this,
						R.string.copy_sn_sucess_hint);
			}
		});
		// Must run after setContentView so that findViewById can resolve the header views.
		bindView();
	}

	/**
	 * Back here calls onBackPressed, so this activity finishes and the previous screen returns
	 * rather than a new tab activity being started.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backButton:
			case R.id.topLayout:
				onBackPressed();
				break;
			default:
				break;
			}

		}
	};

	private void bindView() {
		mTopLayout = (RelativeLayout) findViewById(R.id.topLayout);
		mBackButton = (Button) findViewById(R.id.backButton);
		mBackButton.setOnClickListener(onClickListener);
		mTopLayout.setOnClickListener(onClickListener);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(ViewSnActivity.this);
	}

}
