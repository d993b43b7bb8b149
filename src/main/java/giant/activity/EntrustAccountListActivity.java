/*
 * Shows the account_trust_manage layout and has no other behavior.
 */
package giant.activity;

import android.app.Activity;
import android.os.Bundle;

public class EntrustAccountListActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_trust_manage);
	}
}
