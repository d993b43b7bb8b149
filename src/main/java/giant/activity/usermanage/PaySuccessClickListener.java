/*
 * Routes clicks on the payment result screen by view id. The back button returns to the main tab
 * screen on tab index 1. The order row and its error text open the order list with the token and
 * uid. The exit button starts the online pay screen again, using the pay way and channel id saved
 * in the application object and the account from the user singleton. Each branch finishes this
 * screen after starting the next one.
 */
package giant.activity.usermanage;

import android.content.Intent;
import android.view.View;

import giant.activity.MainTabActivity;
import giant.application.GammApplication;
import giant.model.UserItem;

class PaySuccessClickListener implements View.OnClickListener {
    
    final PaySuccessActivity activity;

    PaySuccessClickListener(PaySuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                Intent backIntent = new Intent(activity, MainTabActivity.class);
                backIntent.putExtra("current_tab_index", 1);
                activity.startActivity(backIntent);
                activity.finish();
                break;
            // Both the order row and its text open the order list.
            case R.id.root_layout:
            case R.id.pay_error:
                Intent intent = new Intent(activity, OrderV2ListActivity.class);
                intent.putExtra("token", activity.token);
                intent.putExtra("uid", activity.uid);
                activity.startActivity(intent);
                activity.finish();
                break;
            // Ids not listed in the switch fall through it without any action.
            case R.id.exit_btn:
                String payWay = GammApplication.getInstance().getPayWay();
                String channelId = GammApplication.getInstance().getChannelId();
                String userName = UserItem.getInstance().getAccount();
                Intent intentOrder = new Intent(activity, OnLinePayV2Activity.class);
                intentOrder.putExtra("account", userName);
                intentOrder.putExtra("token", activity.token);
                intentOrder.putExtra("uid", activity.uid);
                intentOrder.putExtra("pay_way", payWay);
                intentOrder.putExtra("channel_id", channelId);
                activity.startActivity(intentOrder);
                activity.finish();
        }
    }
}
