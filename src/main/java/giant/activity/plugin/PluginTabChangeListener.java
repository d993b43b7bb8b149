/*
 * Restyles the plugin activity's two tabs whenever the selection changes and records an analytics
 * event, plus a log line, for the chosen tab.
 */
package giant.activity.plugin;

import android.widget.TabHost;

import com.umeng.analytics.MobclickAgent;

class PluginTabChangeListener implements TabHost.OnTabChangeListener {
    final PluginActivity activity;

    PluginTabChangeListener(PluginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabChanged(String s) {
        // The selected tab gets black text and the other white, and both tabs share one background
        // image chosen by which tab is active.
        int normalColor = this.activity.getResources().getColor(R.color.white);
        // Tags are compared case-insensitively; any tag other than these two leaves both tabs
        // unchanged and records nothing.
        if(s.equalsIgnoreCase("tab_game")) {
            this.activity.highlightTab(this.activity.gameTab, 2130837666, this.activity.getResources().getColor(R.color.black));
            this.activity.highlightTab(this.activity.pluginTab, 2130837666, normalColor);
            MobclickAgent.onEvent(this.activity, "app_game");
            com.renritec.nocard.Logger.getInstance().log("++++++++app_game+++++++");
        } else if(s.equalsIgnoreCase("tab_plugin")) {
            this.activity.highlightTab(this.activity.gameTab, 2130837665, normalColor);
            this.activity.highlightTab(this.activity.pluginTab, 2130837665, this.activity.getResources().getColor(R.color.black));
            MobclickAgent.onEvent(this.activity, "app_plugins");
            com.renritec.nocard.Logger.getInstance().log("++++++++app_plugins+++++++");
        }

    }
}
