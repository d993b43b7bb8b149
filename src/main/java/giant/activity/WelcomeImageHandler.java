/*
 * Applies the startup image URL carried by message 11 to the splash image view, with bg as the
 * default image; other messages are ignored.
 */
package giant.activity;

import android.os.Handler;
import android.os.Message;

class WelcomeImageHandler extends Handler {
	final WelComeActivity activity;
	WelcomeImageHandler(WelComeActivity act){
		this.activity = act;
	}
	
    @Override
    public void handleMessage(Message msg){
        super.handleMessage(msg);
        switch(msg.what){
        case 11:
          String startImage = (String)msg.obj;
          // A null or empty URL leaves the splash view as it was.
          if(startImage != null && startImage.length() > 0){
        	  activity.splashImage.setDefaultImage(R.drawable.bg);
              activity.splashImage.setImageUrl(startImage);
              activity.splashImage.setCircleMode(false);
          }
          
          break;
        }
    }
}
