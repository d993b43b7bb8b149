package giant.account;

import android.os.Message;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

import giant.R;

import org.json.JSONException;
import org.json.JSONObject;

class MibaoBindCallback implements Callback {
    final MibaoBindHelper owner;

    MibaoBindCallback(MibaoBindHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onError(Exception e) {
        Logger.logInfo("MibaoHelper", "error " + e);
        Message msg = owner.handler.obtainMessage();
        msg.obj = "网络连接失败，请稍后重试";
        msg.sendToTarget();
    }

    @Override
    public void onSuccess(String res) {
        Logger.logInfo("MibaoHelper", "response result after bind mibao:" + res);
        try {
            JSONObject o = new JSONObject(res);
            int code = o.getInt("code");
            if (code != 0) {
                String message = o.getString("strInfo");

                Message msg = owner.handler.obtainMessage();
                msg.obj = message;
                msg.sendToTarget();
            } else {
                try {
                    owner.handleBindResponse(o);
                } catch (Exception e) {
                    e.printStackTrace();
                    owner.handler.obtainMessage(0, owner.context.getString(R.string.data_error)).sendToTarget();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            owner.handler.obtainMessage(0, owner.context.getString(R.string.data_error)).sendToTarget();
        }
    }
}
