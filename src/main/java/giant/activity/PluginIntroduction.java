/*
 * Presents an add-on app with one button that installs it when GammHelper reports it absent, or
 * launches it when present. The check is redone in onResume, so returning from an install relabels
 * the button "打开".
 */
package giant.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galbevel.lib.model.ActivityManager;

import giant.utils.GammHelper;

public class PluginIntroduction extends Activity{
	
	private Button mBackButton;
	private TextView mTitleText;
	private Button mInstallButton;
	private boolean isInstalled ;
	private GammHelper mGamHelper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_introduction);
		ActivityManager.getInstance().addActivity(this);
		// bindView must run before initial(), because initial() sets text on the install button
		// bound there.
		bindView();
		initial();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initial();
	}
	
	private void initial() {
		mGamHelper = new GammHelper(this);
		// This flag drives both the button label and what a tap does, so the two stay consistent
		// after each resume.
		isInstalled = mGamHelper.isMobile_spExist();
		if (isInstalled) {
			mInstallButton.setText("打开");
		} else {
			mInstallButton.setText(getText(R.string.install_button_text));
		}
		
	}

	private void bindView() {
		mBackButton = (Button) findViewById(R.id.backButton);
		mTitleText = (TextView) findViewById(R.id.topTitle);
		mTitleText.setText(getText(R.string.game_life));
		mBackButton.setOnClickListener(onClickListener);
		mInstallButton = (Button) findViewById(R.id.installButton);
		mInstallButton.setOnClickListener(onClickListener);
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			final int viewId = view.getId();
			switch (viewId) {
			case R.id.backButton:
				onBackPressed();
				break;
			case R.id.installButton:
				if (!isInstalled) {
					mGamHelper.installApk(0);
				} else {
					mGamHelper.lauchGameLife();
				}
				break;
			default:
				break;
			}
		}
	};
	
}
