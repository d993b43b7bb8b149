package giant.adapter;

import android.content.Intent;
import android.view.View;

import giant.activity.plugin.PluginDetailActivity;
import giant.activity.plugin.manage.PluginLauncher;
import giant.model.plugin.PluginInfo;

/**
 * Opens the banner at its page position. An installed plugin (status 1) is launched through
 * PluginLauncher; any other opens PluginDetailActivity with the PluginInfo under "plugin_info". A null entry does
 * nothing.
 */
class BannerClickListener implements View.OnClickListener {
    final BannerPagerAdapter outer;
    final int position;
    BannerClickListener(BannerPagerAdapter outer, int position){
        this.outer = outer;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        PluginInfo item = (PluginInfo)outer.banners.get(position);
        if (item != null) {
            Intent intent;
            if (item.getStatus() == 1) {
                PluginLauncher.launchPlugin(outer.context, item, 10);
            } else {
                intent = new Intent(outer.context, PluginDetailActivity.class);
                intent.putExtra("plugin_info", item);
                outer.context.startActivity(intent);
            }
        }
    }
}
