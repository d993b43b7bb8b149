/*
 * Opens the destination of the current notice when clicked. With no bound accounts it only
 * dismisses a showing popup. Otherwise the notice type, stored in activity.tag, selects the
 * target: "event" and "task" open WebPrivilegeItemActivity with the content as item id, "plugin"
 * parses the content as JSON and opens a plugin detail, and "url" or a null type opens WebActivity
 * with the notice URL.
 */
package giant.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import giant.activity.WebActivity;
import giant.activity.plugin.manage.PluginLauncher;
import giant.activity.privilege.WebPrivilegeItemActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 特权Click事件处理
 */
class PrivilegeClickListener implements View.OnClickListener {

    final LoginTabActivity activity;
    PrivilegeClickListener(LoginTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int bindingAccountTotal = activity.prefs.getInt(
                "bind_account_current_size", 0);
        if (bindingAccountTotal == 0) {
            if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
                activity.popupWindow.dismiss();
            }
        } else {
            activity.tag = activity.notice.getType();
            String id = activity.notice.getContent();

            // A null tag goes to the URL branch along with "url". An unknown type opens nothing
            // but still dismisses the popup.
            if (activity.tag != null && !activity.tag.equals("url")) {
                if (activity.tag.equals("event")) {
                    Intent intent = new Intent(activity,
                            WebPrivilegeItemActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("privilege_item_id", id);
                    bundle.putString("privilege_item_title",
                            "特权");
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } else if (activity.tag.equals("task")) {
                    Intent intent = new Intent(activity,
                            WebPrivilegeItemActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("privilege_item_id", id);
                    bundle.putString("privilege_item_title",
                            "今日任务");
                    // The extra today_plan key is what sets the task page apart from the event
                    // page, which share the same activity and id key.
                    bundle.putString("today_plan", "today_plan");
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } else if (activity.tag.equals("plugin")) {
                    String noticeItem = activity.notice.getContent();
                    try {
                        JSONObject jsonObject = new JSONObject(noticeItem);
                        String id1 = jsonObject.getString("id");
                        // A non-numeric id makes Integer.valueOf throw NumberFormatException,
                        // which is not a JSONException and so leaves this method.
                        PluginLauncher.openDetail(Integer.valueOf(id1),
                                activity);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                String url = activity.notice.getUrl();
                Intent intent = new Intent(activity, WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("extra_title", "活动详情");
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
            if (activity.popupWindow != null) {
                activity.popupWindow.dismiss();
            }
            // Set on every path where an account is bound, even when no page was opened.
            activity.noticeShown = true;
        }

    }

}
