package giant.activity.message;

import android.os.Handler;
import android.os.Message;

import giant.utils.RequestListenerAdapter;

import org.json.JSONException;
import org.json.JSONObject;

class MessageListResponseHandler extends RequestListenerAdapter {
    final MessageTabActivity activity;

    MessageListResponseHandler(MessageTabActivity activity2, Handler handler) {
        super(handler);
        this.activity = activity2;
    }

    @Override
    public void onComplete(String str) {
        com.renritec.nocard.Logger.getInstance().log("================>" + str);
        Message obtainMessage = this.activity.uiHandler.obtainMessage();
        try {
            JSONObject jSONObject = new JSONObject(str);
            if (jSONObject.getInt("code") != 0) {
                obtainMessage.obj = jSONObject.getString("strInfo");
                obtainMessage.sendToTarget();
                return;
            }
            obtainMessage.arg1 = jSONObject.getJSONArray("dataObject").length();
            obtainMessage.what = 21;
            obtainMessage.sendToTarget();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
