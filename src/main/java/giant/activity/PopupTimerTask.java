/*
 * Timer task that posts message 13 to the main screen's messageHandler, so the popup work runs on
 * that handler's thread rather than the timer thread.
 */
package giant.activity;

import android.os.Message;

import java.util.TimerTask;

public class PopupTimerTask extends TimerTask {
	final MainTabActivity activity;
    public PopupTimerTask(MainTabActivity act){
    	this.activity = act;
    }
    
	@Override
	public void run() {
		Message msg= new Message();
		msg.what = 13;
		activity.messageHandler.sendMessage(msg);	
	}
}
