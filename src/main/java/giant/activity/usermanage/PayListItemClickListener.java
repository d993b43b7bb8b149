/*
 * Handles a tap on a payment method. The chosen item's udid is used as the pay way and its uid as
 * the channel id, and both are saved in the application object. If the activity already holds
 * order data, the payment starts here, chosen by marker text inside the pay way. Otherwise the
 * online pay screen opens with the account, token, uid, pay way and channel.
 */
package giant.activity.usermanage;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import giant.application.GammApplication;
import giant.model.SocialInfo;

class PayListItemClickListener implements AdapterView.OnItemClickListener {

    final PayListV2Activity activity;

    PayListItemClickListener(PayListV2Activity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        SocialInfo data = (SocialInfo) activity.payItems.get(position);
        String payWay = data.getUdid();
        String channelId = data.getUid();
        GammApplication.getInstance().setPayWay(payWay);
        GammApplication.getInstance().setChannelId(channelId);
        // When payJson holds text, the payment starts on this screen; a pay way containing neither
        // marker text does nothing.
        if (activity.payJson != null && activity.payJson.length() > 0) {

            if (payWay.contains("\u652f\u4ed8\u5b9d\u7f51\u9875")) {
                try {
                    activity.startWapPay("19", activity.payMoney);
                    com.renritec.nocard.Logger.getInstance().log("+++++++++++ALIPAY_WAP_WAY+++++" + activity.payMoney);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, R.string.str_pay_failture, Toast.LENGTH_SHORT).show();
                }
            } else if (payWay.contains("\u652f\u4ed8\u5b9d\u5feb\u6377")) {
                activity.startAliPay();
            }
        } else {
            Intent intent = new Intent(activity, OnLinePayV2Activity.class);
            intent.putExtra("account", activity.userName);
            intent.putExtra("token", activity.token);
            intent.putExtra("uid", activity.uid);
            intent.putExtra("pay_way", payWay);
            intent.putExtra("channel_id", channelId);
            activity.startActivity(intent);
        }
    }

}
