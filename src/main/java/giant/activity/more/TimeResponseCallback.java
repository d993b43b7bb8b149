/*
 * Handles the server's reply to a time sync request for AdjustTimeActivity and reports through its
 * handler. A network error or unparseable server time sends what 16, and a non-zero code sends
 * strInfo as obj. Code 0 reads the time data from dataObject and stores the server time text,
 * timestamp and two offsets in AppData. It then sends the formatted date and time in a bundle for
 * AdjustTimeHandler to display and save.
 */
package giant.activity.more;

import android.os.Bundle;
import android.os.Message;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

import giant.account.AppData;
import giant.utils.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

//同步的动作是服务器返回来的回调
class TimeResponseCallback implements Callback
{

    final AdjustTimeActivity activity;

    TimeResponseCallback(AdjustTimeActivity adjustTimeActivity)
    {
        super();
        activity = adjustTimeActivity;
    }

    @Override
    public void onError(Exception e)
    {
        Logger.logWarning("AdjustTimeActivity", "response time exception:" + e);
        activity.handler.sendEmptyMessage(16);
    }

    @Override
    public void onSuccess(String result)
    {
        Logger.logInfo("AdjustTimeActivity", "response time result:" + result);
        try
        {
            Message m = activity.handler.obtainMessage();
            JSONObject ret = new JSONObject(result);
            if (ret.getInt("code") != 0)
            {
                m.obj = ret.getString("strInfo");
                m.sendToTarget();
            }
            else
            {
                // 时间
                String dataObject = ret.getString("dataObject");
                // The payload is read as a string and parsed again, which accepts either a nested
                // object or a JSON-encoded string.
                JSONObject data = new JSONObject(dataObject);
                long timestamp = data.getInt("time");
                String timeText = data.getString("passpod_server_time");
                AppData.getInstance().setServerTimeText(timeText);
                AppData.getInstance().setServerTimestamp(timestamp);
                Logger.logInfo("AdjustTimeActivity", "server timeStamp between cilent: "
                        + (timestamp - TimeUtils.getCurrentTimeStamp()));
                // Client offset is server time minus local time, both from TimeUtils.getCurrentTimeStamp;
                // for example, server 1000 and local 990 give +10.
                AppData.getInstance().setClientOffset(timestamp - TimeUtils.getCurrentTimeStamp());
                // The server text must match this pattern, and it is parsed in the device's
                // default time zone, which feeds the second offset below.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                Date date;
                try
                {
                    date = format.parse(timeText);
                    String yearTime = activity.dateFormat.format(date);
                    String hourTime = activity.timeFormat.format(date);
                    Bundle bundle = new Bundle();
                    bundle.putString("yearTime", yearTime);
                    bundle.putString("hourTime", hourTime);
                    m.setData(bundle);
                    // The bundle is sent before the second offset is stored, and AdjustTimeHandler
                    // treats any data bundle as success.
                    m.sendToTarget();
                    Logger.logInfo("AdjustTimeActivity", "year:" + yearTime + "hourTime:" + hourTime);
                    long passpodTimeStamp = TimeUtils.getTimeStamp(date);
                    Logger.logInfo("AdjustTimeActivity", "passpod timeStamp:" + passpodTimeStamp);
                    Logger.logInfo("AdjustTimeActivity", "passpod server timeStamp between cilent: "
                            + (passpodTimeStamp - new Date().getTime()));
                    // The time offset is the parsed server time minus the device clock from
                    // Date.getTime, kept apart from the client offset above; for example, 1500
                    // against a local 1000 gives +500.
                    AppData.getInstance().setTimeOffset(passpodTimeStamp - new Date().getTime());
                }
                catch (ParseException e1)
                {
                    e1.printStackTrace();
                    // A parse failure reuses code 16, so the user sees the timeout toast, although
                    // AppData was already updated.
                    activity.handler.sendEmptyMessage(16);
                }
            }
        }
        catch (JSONException e)
        {
        }
    }
}
