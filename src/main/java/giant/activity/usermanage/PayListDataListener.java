/*
 * Fills the payment list from a SocialInfo result. Its blacklist becomes the pay items shown
 * through a two-line adapter. Its friends list is kept on the activity and also stored in the
 * application object.
 */
package giant.activity.usermanage;

import giant.adapter.TwoLineAdapter;
import giant.application.GammApplication;
import giant.assistant.listener.AssistantEventListener;
import giant.model.SocialInfo;

class PayListDataListener implements AssistantEventListener {

    final PayListV2Activity activity;

    PayListDataListener(PayListV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object t) {
        SocialInfo socialInfo = (SocialInfo) t;
        activity.payItems = socialInfo.getBlacklist();
        activity.itemList = socialInfo.getFriends();
        activity.adapter = new TwoLineAdapter(activity, activity.payItems);
        activity.listView.setAdapter(activity.adapter);
        GammApplication.getInstance().setItemList(activity.itemList);
    }


}
