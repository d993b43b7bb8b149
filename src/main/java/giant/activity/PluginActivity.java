/*
 * Shows the plugin screen and registers it with the shared ActivityManager. Tapping the game-life
 * row opens PluginIntroduction; no other input is handled here.
 */
package giant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.galbevel.lib.model.ActivityManager;

public class PluginActivity extends Activity{

	private RelativeLayout mGameLifeLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin);
		ActivityManager.getInstance().addActivity(this);
		mGameLifeLayout = (RelativeLayout) findViewById(R.id.gameLifeLayout);
		mGameLifeLayout.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PluginActivity.this, PluginIntroduction.class);
				startActivity(intent);
			}
		});
	}
	


}
