/*
 * Switches the main screen between its five bottom tabs: login, account, message, more and plugin.
 * Each case gives the chosen tab's label selectedTextColor and the others normalTextColor. It
 * checks only the chosen tab's radio, then selects that tab in tabHost by its tag. The account tab
 * also records an analytics event. The message tab broadcasts that there is no new message. Any
 * other view id changes nothing.
 */
package giant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.galbevel.lib.util.Logger;
import com.umeng.analytics.MobclickAgent;

class MainTabClickListener implements OnClickListener {
	final MainTabActivity activity;
	MainTabClickListener(MainTabActivity act){
		this.activity = act;
	}
	
	@Override
	public void onClick(View v) {
		 // Each case lists both the surrounding layout and the inner tab control, so a tap on
		 // either switches tabs; new ids must join the matching case.
		 switch (v.getId()){
         case R.id.login_layout:
         case R.id.login_tab:
            
             // Logs the bottom bar height on each login-tab tap; the value has no effect on the
             // switch.
             Logger.logInfo("Tag", "bottomHeight"+activity.bottomBar.getHeight());
             activity.loginLabel.setTextColor(activity.selectedTextColor);
             activity.messageLabel.setTextColor(activity.normalTextColor);
             activity.accountLabel.setTextColor(activity.normalTextColor);
             activity.moreLabel.setTextColor(activity.normalTextColor);
             activity.pluginLabel.setTextColor(activity.normalTextColor);
             
             activity.messageRadio.setChecked(false);
             activity.accountRadio.setChecked(false);
             activity.pluginRadio.setChecked(false);
             activity.loginRadio.setChecked(true);
             activity.moreRadio.setChecked(false);
            	 
            	 // The tag strings must match the tags the tabs were added to the tab host with,
            	 // or setCurrentTabByTag does not select the intended tab.
            	 activity.tabHost.setCurrentTabByTag("LOGIN_TAB");
             
             break;

         case R.id.account_layout:
         case R.id.account_tab:
        	 

        	 activity.loginRadio.setChecked(false);
        	 activity.messageRadio.setChecked(false);
             activity.pluginRadio.setChecked(false);
        	 activity.accountRadio.setChecked(true);
        	 activity.moreRadio.setChecked(false);

        	 
             activity.pluginLabel.setTextColor(activity.normalTextColor);
             activity.accountLabel.setTextColor(activity.selectedTextColor);
             activity.loginLabel.setTextColor(activity.normalTextColor);
             activity.messageLabel.setTextColor(activity.normalTextColor);
             
             activity.moreLabel.setTextColor(activity.normalTextColor);
             
             activity.tabHost.setCurrentTabByTag("ACCOUNT_TAB");
             
             // Records a privilege analytics event each time this tab is chosen, including repeat
             // taps on an already selected tab.
             MobclickAgent.onEvent(activity, "privilege");
             
             break;
         case R.id.message_layout:
         case R.id.message_tab:
        	 
        	 activity.messageLabel.setTextColor(activity.selectedTextColor);
             activity.loginLabel.setTextColor(activity.normalTextColor);
             activity.accountLabel.setTextColor(activity.normalTextColor);
             activity.moreLabel.setTextColor(activity.normalTextColor);

             activity.pluginLabel.setTextColor(activity.normalTextColor);
             activity.loginRadio.setChecked(false);
             activity.pluginRadio.setChecked(false);
             activity.accountRadio.setChecked(false);
             activity.messageRadio.setChecked(true);
             activity.moreRadio.setChecked(false);
             
             activity.tabHost.setCurrentTabByTag("MESSAGE_TAB");
             
             // clear the new-message badge
             Intent intent = new Intent();
             // NewMessageReceiver listens for this action, finds this key set to false and hides
             // its logoView, so the badge disappears when the message tab opens.
             intent.setAction("action_new_message");
             Bundle bundle = new Bundle();
             bundle.putBoolean("extra_has_new_message_privilege", false);
             intent.putExtras(bundle);
             activity.sendBroadcast(intent);

             break;

         case R.id.more_layout:
         case R.id.more_tab:
             // Same order as the other tabs: labels and radios are updated first, then the tab
             // host switches to the more tab.
             activity.moreLabel.setTextColor(activity.selectedTextColor);
             activity.loginLabel.setTextColor(activity.normalTextColor);
             activity.messageLabel.setTextColor(activity.normalTextColor);
             activity.accountLabel.setTextColor(activity.normalTextColor);
             activity.pluginLabel.setTextColor(activity.normalTextColor);
             activity.pluginRadio.setChecked(false);
             activity.loginRadio.setChecked(false);
             activity.messageRadio.setChecked(false);
             activity.moreRadio.setChecked(true);
             activity.accountRadio.setChecked(false);
             
             activity.tabHost.setCurrentTabByTag("MORE_TAB");
             
             break;   
         // pluginLabelView also lands here.
         case R.id.plugin_layout:
         case R.id.plugin_tab:
         case R.id.pluginLabelView:
             // Three ids land here, so the plugin tab can also be chosen by tapping its label.
             activity.moreLabel.setTextColor(activity.normalTextColor);
             activity.loginLabel.setTextColor(activity.normalTextColor);
             activity.messageLabel.setTextColor(activity.normalTextColor);
             activity.accountLabel.setTextColor(activity.normalTextColor);
             activity.pluginLabel.setTextColor(activity.selectedTextColor);
             activity.pluginRadio.setChecked(true);
             activity.loginRadio.setChecked(false);
             activity.messageRadio.setChecked(false);
             activity.moreRadio.setChecked(false);
             activity.accountRadio.setChecked(false);
             
             activity.tabHost.setCurrentTabByTag("PLUGIN_TAB");
             
             break;   
        	 
         // Ids from other views leave labels, radios and the current tab untouched.
         default:
        	break; 	 
         }				
		
	}
}
