/*
 * Row button handler that logs the passpod_view_pwd analytics event through MobclickAgent. It then
 * asks the activity to change the password for the stored position, printing any exception.
 */
package giant.activity.usermanage;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

 class EntrustPasswordClickListener implements View.OnClickListener {
  final EntrustAccountAdapter adapter;
  final int position;

  EntrustPasswordClickListener(EntrustAccountAdapter adapter, int position) {
   this.adapter = adapter;
   this.position = position;
  }

  @Override
  public void onClick(View v) {
   try {
    MobclickAgent.onEvent(adapter.activity, "passpod_view_pwd");
    adapter.activity.changePassword(position);
   } catch (Exception e) {
    e.printStackTrace();
   }

  }

 }
