/*
 * Handles a tap on one privilege ad page. It opens WebPrivilegeItemActivity with the ad's
 * privilege id under "privilege_item_id" and logs the title and id. It then reports a
 * "privilege_ad" event to MobclickAgent with a key that carries the page position.
 */
package giant.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import giant.activity.privilege.WebPrivilegeItemActivity;
import giant.assistant.model.PrivilegeAd;

import java.util.HashMap;

class PrivilegeClickListener implements View.OnClickListener {
    final PrivilegePagerAdapter outer;
    final int position;
    PrivilegeClickListener(PrivilegePagerAdapter outer, int position){
        this.outer = outer;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(outer.context, WebPrivilegeItemActivity.class);
        PrivilegeAd privilegeAd = null;
        // The position must be a valid index into outer.privileges, and the entry there is used
        // without a null check.
        privilegeAd = (PrivilegeAd)outer.privileges.get(position);
        Bundle extras = new Bundle();
        extras.putString("privilege_item_id", privilegeAd.getPrivilegeId());
        intent.putExtras(extras);
        outer.context.startActivity(intent);
        
        //send ad events to MobclickAgent
        HashMap<String, String> map = new HashMap<String, String>();
        // Example: a tap on page 2 sends the map {"ad_img_onclick_2": "ad_img_onclick_"}.
        map.put("ad_img_onclick_" + position, "ad_img_onclick_");
        com.renritec.nocard.Logger.getInstance().log("+++++" + privilegeAd.getTitle() + "\t" + privilegeAd.getPrivilegeId() + "\t" );
        MobclickAgent.onEvent(outer.context, "privilege_ad", map);
    }
}
