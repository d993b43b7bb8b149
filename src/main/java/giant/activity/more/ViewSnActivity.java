/*
 * Shows the stored serial number, attaches a copy listener to its button and a close listener to
 * the back view.
 */
package giant.activity.more;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import com.galbevel.lib.model.ActivityManager;

import giant.activity.BaseActivity;

public class ViewSnActivity extends BaseActivity {

	TextView snText;
	private TextView titleText, backButton;
	private Button snButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.view_sn_layout);
		ActivityManager.getInstance().addActivity(this);
		snText = (TextView) findViewById(R.id.sn_label);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(getText(R.string.sn_label));
		snButton = (Button) findViewById(R.id.sn_copy_button);

		SharedPreferences mPreferences = PreferenceManager
				.getDefaultSharedPreferences(ViewSnActivity.this);

		// When no "sn" preference is stored, the label is left empty, since the default is an
		// empty string.
		String uuid = mPreferences.getString("sn", "");
		snText.setText(uuid);
		snButton.setOnClickListener(new ViewSnCopyListener(this));

		initViews();
	}

	/**
	 * Created at construction, before onCreate calls initViews, so setOnClickListener receives a
	 * listener.
	 */
	private TextView.OnClickListener backClickListener = new ViewSnCloseListener(this);

	private void initViews() {
		backButton = (TextView) findViewById(R.id.close_button);
		backButton.setOnClickListener(backClickListener);
		initSkin();
	}
}
