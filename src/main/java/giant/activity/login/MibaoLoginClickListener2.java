/*
 * Routes taps on MibaoLoginActivity's views. The red button hides the keyboard and submits the
 * login. The protection link picks a password-protection screen from saved preferences and closes
 * the activity. The help text just closes it.
 */
package giant.activity.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import giant.activity.usermanage.PasswordProtectionNoActivity;
import giant.activity.usermanage.PasswordProtectionxAnswersActivity;

class MibaoLoginClickListener2 implements View.OnClickListener {
	final MibaoLoginActivity activity;
	MibaoLoginClickListener2(MibaoLoginActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zi_buttonRed: {
			try {
				InputMethodManager imm = (InputMethodManager) this.activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden before submitLogin. Any exception from either call is
				// printed and the click is dropped.
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				
				this.activity.submitLogin();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case R.id.zi_mibao_link_textview: {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.activity);
			String quest=sp.getString("quest", "");
			String allow=sp.getString("allow_answer", "");
			// A missing quest preference reads as "". So no saved questions, an empty string, or
			// an empty JSON list "[]" all lead to the no-protection screen.
			if(quest ==null || quest.length()<=0 || quest.equals("[]") || quest.equals("")){
				Intent intent = new Intent(this.activity, PasswordProtectionNoActivity.class);
				this.activity.startActivity(intent);
			}else{
				// When questions are saved, only an allow_answer of exactly "1" opens the answers
				// screen. Any other value opens the no-protection screen with allow_answer set to
				// "0".
				if(allow != null && allow.equals("1")){
					Intent intent = new Intent(this.activity, PasswordProtectionxAnswersActivity.class);
					this.activity.startActivity(intent);
				}else{
					Intent intent = new Intent(this.activity, PasswordProtectionNoActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("allow_answer", "0");
					intent.putExtras(bundle);
					this.activity.startActivity(intent);
				}
			}
			

			// Runs after whichever screen was started, so the login screen is removed from the
			// back stack.
			this.activity.finish();
			break;
		}
		case R.id.zi_text_help: {
			this.activity.finish();
			break;
		}
		}
	}
	
}
