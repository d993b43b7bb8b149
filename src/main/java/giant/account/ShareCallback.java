package giant.account;

import android.os.Handler;
import android.os.Message;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

final class ShareCallback implements Callback {
    final Handler mShareCallback;

    ShareCallback(Handler mShareCallback) {
        this.mShareCallback = mShareCallback;
    }

    @Override
    public void onError(Exception e) {
        Logger.logWarning("ShareHelper", "shall  call back resultr  exception:" + e);

        mShareCallback.sendEmptyMessage(16);
    }

    @Override
    public void onSuccess(String res) {
        Logger.logInfo("ShareHelper", "shall  call back result:" + res);
        Message msg = mShareCallback.obtainMessage();
        JSONObject o;
        try {
            o = new JSONObject(res);
            int code = o.getInt("code");
            if (code != 0) {
                String message = o.getString("strInfo");
                msg.obj = message;
                msg.sendToTarget();
            } else {
                String dataObject = o.getString("dataObject");
                JSONObject dataJsonObject = new JSONObject(dataObject);
                String shareMsg = dataJsonObject.getString("msg");

                msg.what = 45;
                msg.obj = shareMsg;
                msg.sendToTarget();


            }
        } catch (JSONException e) {
            e.printStackTrace();
            mShareCallback.sendEmptyMessage(16);
        }
    }
}
