package giant.activity.message;

import android.os.Handler;
import android.os.Message;

import giant.utils.AsyncResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class MessageListResponseHandler extends AsyncResponseHandler {
    final MessageTabActivity activity;

    MessageListResponseHandler(MessageTabActivity activity2, Handler handler) {
        super(handler);
        this.activity = activity2;
    }

    @Override
    public void onResponse(String str) {
        com.renritec.nocard.a_2.a().a("================>" + str);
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
