/*
 * Handles message 13, the value PopupTimerTask sends, by calling initPopup on the main screen and
 * logging it; every other what value is ignored.
 */
package giant.activity;

import android.os.Handler;
import android.os.Message;

class MainTabHandler extends Handler{
	final MainTabActivity activity;
	MainTabHandler(MainTabActivity act){
		this.activity = act;
	}
	
	@Override
	public void handleMessage(Message msg) {
		 switch(msg.what){
	     case 13:
	      
	          activity.initPopup();
	          com.renritec.nocard.Logger.getInstance().log("+++++++++++++++++++++MainTabActivity+++++++++showPopWindow");
	          
	          break;
	     
	     default:
	          break;
		 }      
	}
}
