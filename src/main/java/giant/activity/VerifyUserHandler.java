/*
 * Turns verification results into UI changes. Every message closes progressDialog when it exists
 * and shows any non-null obj as a toast. A message with what 29 shows the network-error string. A
 * message with what 54 clears the stored password, opens MainTabActivity and finishes this screen.
 */
package giant.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.Message;

import giant.utils.ToastUtils;

class VerifyUserHandler extends Handler {
	final VerifyUserActivity activity;
	VerifyUserHandler(VerifyUserActivity act){
		this.activity = act;
	}

    @Override
    public void handleMessage(Message msg){
		super.handleMessage(msg);
		
		if(activity.progressDialog != null){
		    activity.progressDialog.cancel();
		}
	    if(msg.obj != null){
	      String errorString = msg.obj.toString();
	      ToastUtils.showToast(activity, errorString);
	    }
	    
	    switch(msg.what){
	    case 29:
		  	ToastUtils.showToast(activity, R.string.errornet);
		  	break;
	    case 54:
	    	// verification passed: clear the stored password and go to the main tabs
	    	SharedPreferences sp = activity.getSharedPreferences("pwd_preference", Activity.MODE_PRIVATE);
			Editor editor = sp.edit();
			// commit writes the emptied password synchronously, before MainTabActivity is started.
			editor.putString("password", "").commit();
			
			Intent intent = new Intent(activity,MainTabActivity.class);

			// verifyWhenLocked picks the starting tab: 3 after the delete path and 0 after the
			// entry path; any other value adds no current_tab_index extra.
			if("verfy_lock_in_delete".equals(activity.verifyWhenLocked)){
				intent.putExtra("current_tab_index", 3);
		    	
		    }
			else if("verfiy_lock_in_entry".equals(activity.verifyWhenLocked)){
		    	intent.putExtra("current_tab_index", 0);
		    }
			activity.startActivity(intent);
			activity.finish();
		    break;
		default:
			break;
	    }
	}
}
