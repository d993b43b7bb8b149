/*
 * Checks the phone number typed into NormalToPhoneRegisterActivity before moving on to
 * PhoneAccountRegisterActivity.
 */
package giant.activity.login;

import android.content.Intent;
import android.view.View;

import com.galbevel.lib.util.PatternUtil;
import giant.utils.ToastUtils;

import giant.utils.AnimationHelper;

class NormalToPhoneRegisterNextListener implements View.OnClickListener {
	final NormalToPhoneRegisterActivity activity;
	NormalToPhoneRegisterNextListener(NormalToPhoneRegisterActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// An empty field plays the helper's animation on the field. A number that PatternUtil
		// rejects shows the phone-hint toast. Only a valid number continues.
		if(this.activity.accountEdit.getText().toString().equals("")){
			this.activity.accountEdit.startAnimation(AnimationHelper
					.loadAnimation(this.activity));
		}else if(!PatternUtil.isMobileNumber(this.activity.accountEdit.getText().toString())){
			ToastUtils.showToast(this.activity, R.string.input_phone_hint);
		}else{
			Intent intent=new Intent(this.activity,PhoneAccountRegisterActivity.class);
			// The number, the activity's account and the two fixed markers normal_2 and nomarl are
			// passed as extras. This activity stays open underneath, since finish is not called.
			intent.putExtra("new_bind_phone_number", this.activity.accountEdit.getText().toString());
			intent.putExtra("normal_2", true);
			intent.putExtra("account", this.activity.account);
			intent.putExtra("nomarl", "nomarl");
			this.activity.startActivity(intent);
		}
	}
	
}
