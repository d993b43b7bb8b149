/*
 * Opens the privilege detail web screen for a tapped today plan entry. It passes the entry's id,
 * its title and a today_plan marker in the extras, then logs the title and id.
 */
package giant.activity.usermanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import giant.activity.privilege.WebPrivilegeItemActivity;
import giant.assistant.model.ContentItem;

class TodayPlanItemClickListener implements AdapterView.OnItemClickListener {

    final TodayPlanActivity activity;

    TodayPlanItemClickListener(TodayPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // The entry is read from the activity's adapter by position, so that adapter must be the
        // one backing the clicked list.
        ContentItem date = (ContentItem) activity.adapter.getItem(position);
        String item_id = date.getId();
        String item_title = date.getTitle();
        Intent intent = new Intent(activity, WebPrivilegeItemActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("privilege_item_id", item_id);
        bundle.putString("privilege_item_title", item_title);
        bundle.putString("today_plan", "today_plan");
        intent.putExtras(bundle);
        activity.startActivity(intent);
        com.renritec.nocard.Logger.getInstance().log("+++++++++++++++title=>"
                + item_title + "\t id = " + item_id);
    }
}
