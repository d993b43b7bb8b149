/*
 * Recolors the two tabs of OpenMainActivity when the selected tab changes, comparing tab ids
 * without regard to case. Selecting the entrust tab also broadcasts action_get_entrust_account
 * every time; unknown tab ids change nothing.
 */
package giant.thirdapp;

import android.content.Intent;
import android.content.res.Resources;
import android.widget.TabHost;

import com.galbevel.lib.util.Logger;

class TabChangeListener implements TabHost.OnTabChangeListener {
    TabChangeListener(final OpenMainActivity dashBoardActivity) {
      this.activity = dashBoardActivity;
    }

    public void onTabChanged(String tabId)
    {
      Resources resources = activity.getResources();
      int color = resources.getColor(R.color.drak_grey_color);
      if (tabId.equalsIgnoreCase("tab_account"))
      {
          // The selected tab gets grey_color and the other gets drak_grey_color; within each
          // branch both tabs use the same drawable resource.
          activity.highlightTab(activity.accountTab, 2130837666, activity.getResources().getColor(R.color.grey_color));
          activity.highlightTab(activity.pointPayTab, 2130837666, color);
     
      }else if(tabId.equalsIgnoreCase("tab_entrust_account")){
    	  Logger.logInfo("OpenMainActivity", "tab_entrust_account clicked");
          activity.highlightTab(activity.accountTab, 2130837665, color);
          activity.highlightTab(activity.pointPayTab, 2130837665, activity.getResources().getColor(R.color.grey_color));
          Intent getEntrustBroadcastIntent = new Intent("action_get_entrust_account");
          activity.sendBroadcast(getEntrustBroadcastIntent);
     
      }
    }
     final OpenMainActivity activity;
}
