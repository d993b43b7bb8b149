/*
 * Turns the server's reply to a feedback submission into messages for the activity's handler. A
 * network error or unparseable body sends a fixed failure text as obj. A non-zero code sends the
 * server's strInfo text. Code 0 sends what 5, which FeedBackHandler treats as success.
 */
package giant.activity.more;

import android.os.Message;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

//反馈回调
class FeedBackResponseCallback implements Callback
{

    final FeedBackActivity activity;

    FeedBackResponseCallback(FeedBackActivity feedBackActivity)
    {
        super();
        activity = feedBackActivity;
    }

    @Override
    public void onError(Exception e)
    {
        // A network failure is logged and reported to the user as text.
        Logger.logWarning("FeedBackActivity", "submit suggstion  exception:" + e);
        Message m = activity.handler.obtainMessage();
        m.obj = "提交失败";
        m.sendToTarget();
    }

    @Override
    public void onSuccess(String result)
    {
        Logger.logInfo("FeedBackActivity", "submit suggstion result:" + result);
        // Malformed JSON is logged and reported to the user as text.
        Message m = activity.handler.obtainMessage();
        // The message is obtained before parsing so the catch branch can still send it; on every
        // path it is sent exactly once.
        try
        {
            JSONObject ret = new JSONObject(result);
            if (ret.getInt("code") != 0)
            {
                m.obj = ret.getString("strInfo");
                m.sendToTarget();
            }
            else
            {
                m.what = 5;
                m.sendToTarget();
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            m.obj = "提交失败";
            m.sendToTarget();
        }
    }

}
