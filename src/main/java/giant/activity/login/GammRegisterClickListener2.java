/*
 * Opens the next registration step once the entered phone number passes
 * PatternUtil.isMobileNumber, passing it under new_bind_phone_number. When phoneRegister is set it
 * goes to PhoneAccountRegisterActivity; otherwise it goes to BindPhoneActivity.
 */
package giant.activity.login;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.galbevel.lib.util.PatternUtil;
import giant.utils.ToastUtils;

import giant.R;

class GammRegisterClickListener2 implements OnClickListener {

	final GammRegisterActivity activity;

	GammRegisterClickListener2(GammRegisterActivity act) {
		activity=act;
	}

	@Override
	public void onClick(View v) {
		// An empty field only plays the AnimationHelper animation on itself and stops, with no
		// toast.
		if(activity.confirmEdit.getText().toString().equals("")){
			activity.confirmEdit.startAnimation(giant.utils.AnimationHelper.loadAnimation(activity));
			return;
		}else{
			// Both branches must have the number accepted before leaving. On failure they show the
			// same error toast and stay on this screen.
			if(activity.phoneRegister){
				String phoneNumber=activity.confirmEdit.getText().toString();
				if(!PatternUtil.isMobileNumber(phoneNumber))
				{
					ToastUtils.show(activity, R.string.account_login_phoneviewerror);
					return;
				}
				Intent intent2=new Intent(activity,PhoneAccountRegisterActivity.class);
				intent2.putExtra("new_bind_phone_number", phoneNumber);
				activity.startActivity(intent2);
			}else{
				if(!PatternUtil.isMobileNumber(activity.confirmEdit.getText().toString()))
				{
					ToastUtils.show(activity, R.string.account_login_phoneviewerror);
					return;
				}
				// The bind path also sends the activity's account and add_bind_mobile set to true,
				// which the register path does not.
				Intent intent=new Intent(activity,
						BindPhoneActivity.class);
				intent.putExtra("new_bind_phone_number", activity.confirmEdit.getText().toString());
				intent.putExtra("account", activity.account);
				intent.putExtra("add_bind_mobile", true);
				activity.startActivity(intent);
			}
		}
	}

}
