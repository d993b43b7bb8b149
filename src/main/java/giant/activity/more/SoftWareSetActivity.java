/*
 * Settings menu whose click methods open message settings or time adjustment; it also wires a
 * close listener onto the title back view.
 */
package giant.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import giant.activity.BaseActivity;

public class SoftWareSetActivity extends BaseActivity {

	private TextView labelText, titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.software_set_layout);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	public void messageLayoutClick(View view) {
		Intent messageSetting = new Intent(this, MessageSettingActivity.class);
		startActivity(messageSetting);
	}

	public void ajustTimeClick(View view) {
		Intent ajustTime = new Intent(this, AdjustTimeActivity.class);
		startActivity(ajustTime);
	}

	/**
	 * Initialized at construction, before onCreate calls initViews, so the back view never gets a
	 * null listener.
	 */
	private View.OnClickListener clickListener = new SoftWareSetCloseListener(this);

	public void initViews() {

		titleView = (TextView) findViewById(R.id.title_back);
		titleView.setVisibility(View.VISIBLE);
		labelText = (TextView) findViewById(R.id.title_label);
		// The title label is set from a fixed string here rather than from a resource.
		labelText.setText("软件设置");
		titleView.setOnClickListener(clickListener);
		initSkin();
	}
}
