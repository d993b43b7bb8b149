/*
 * Opens the web participation page for the tapped event in PrivilegeDetailActivity, passing the
 * event's id and title as extras. It then marks the event as visited, both in memory and in the
 * database, and refreshes the list so the read state shows.
 */
package giant.activity.privilege;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import giant.assistant.model.PrivilegeEvent;
import giant.plugindb.PrivilegeInfoDao;

class PrivilegeDetailItemClickListener implements AdapterView.OnItemClickListener {

    final PrivilegeDetailActivity activity;

    PrivilegeDetailItemClickListener(PrivilegeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The list position indexes detailEvents directly, so the adapter rows and this list must
        // stay in the same order.
        PrivilegeEvent event = (PrivilegeEvent) activity.detailEvents.get(position);
        String eventId = event.getId();
        String eventTitle = event.getTitle();

        // 礼包参与页面
        Intent intent = new Intent(activity, WebPrivilegeItemActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("privilege_item_id", eventId);// 传事件id
        bundle.putString("privilege_item_title", eventTitle);// 传事件名称
        intent.putExtras(bundle);
        com.renritec.nocard.Logger.getInstance().log("+++++++++++++++++++++++++PrivilegeDetailActivity\\\\\\\\\\\\t  ID = " + eventId + "\t " + eventTitle);
        activity.startActivity(intent);

        // 标识为已读状态
        event.setVisited(true);
        PrivilegeInfoDao.updateVisited(event);
        // Needed because setVisited only changes the object; the adapter redraws its rows only
        // when it is notified.
        activity.detailAdapter.notifyDataSetChanged();
    }
}
