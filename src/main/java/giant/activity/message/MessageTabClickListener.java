/*
 * Click handler for the tab activity's header, action button and type filter. The action button
 * switches between normal and edit mode and builds a new adapter on each switch.
 */
package giant.activity.message;

import android.view.View;

import giant.utils.ToastUtils;

class MessageTabClickListener implements View.OnClickListener {
    final MessageTabActivity activity;

    MessageTabClickListener(MessageTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.common_header) {
            activity.onBackPressed();
        } else if (id == R.id.action) {
            // With an empty or null list, edit mode can be neither entered nor left; a toast is
            // shown instead.
            if (activity.messageList == null || activity.messageList.size() == 0) {
                ToastUtils.showTextToast(activity, R.string.mc_no_message_to_edit);
                return;
            }
            // firstLoad true means normal mode. This branch enters edit mode with selectedIndex 1
            // and shows emptyLayout. The branch below returns to selectedIndex 0, hides
            // emptyLayout and sets firstLoad back to true.
            if (activity.firstLoad) {
                activity.selectedIndex = 1;
                activity.actionButton.setText("取消");
                // A new adapter is built instead of refreshing the old one, so every row is bound
                // again.
                activity.messageAdapter = new MessageTabListAdapter(activity, activity.context);
                activity.listView.setAdapter(activity.messageAdapter);
                activity.messageAdapter.notifyDataSetChanged();
                activity.emptyLayout.setVisibility(View.VISIBLE);
                activity.firstLoad = false;
                return;
            }
            activity.selectedIndex = 0;
            activity.actionButton.setText("编辑");
            activity.messageAdapter = new MessageTabListAdapter(activity, activity.context);
            activity.listView.setAdapter(activity.messageAdapter);
            activity.messageAdapter.notifyDataSetChanged();
            activity.emptyLayout.setVisibility(View.GONE);
            activity.firstLoad = true;
        } else if (id == R.id.tv_select_filter) {
            // The type filter popup is anchored to hintView.
            activity.showPopWindow(activity.hintView);
        }
    }
}
