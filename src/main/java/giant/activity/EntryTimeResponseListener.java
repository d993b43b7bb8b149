/*
 * Parses the server-time reply at startup and stores the time values in the AppData singleton. It
 * also sends the startup image URL to the welcome screen's handler as message 11. The dataObject
 * field holds a JSON string, so it is parsed a second time. Two offsets are kept: clientOffset
 * comes from the numeric time field and timeOffset from the formatted passpod_server_time text.
 * Failures are only logged, and any values stored before the failing step stay stored.
 */
package giant.activity;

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

class EntryTimeResponseListener implements Callback {
	final WelComeActivity activity;
	EntryTimeResponseListener(WelComeActivity act){
		this.activity = act;
	}
	
	@Override
	public void onError(Exception e) {
		Logger.logWarning("EntryActivity", "response time exception:"+e.getLocalizedMessage());		
	}

	@Override
	public void onSuccess(String dataStr) {
		try {
            com.renritec.nocard.Logger.getInstance().log("++++++++++" + dataStr);
            JSONObject object = new JSONObject(dataStr);
            String dataObject = object.getString("dataObject");
            JSONObject obj = new JSONObject(dataObject);
            // getInt reads a 32-bit value widened to long; clientOffset below is this minus
            // TimeUtils.currentTime(), for example 1000 minus 990 gives 10, so both must use the
            // same unit.
            long time = obj.getInt("time");
            String startimg = obj.getString("startup_img");
            String tmp = obj.getString("passpod_server_time");
            AppData.getInstance().setServerTimeText(tmp);
            AppData.getInstance().setServerTimestamp(time);

            Message msg = Message.obtain();
            msg.what = 11;
            msg.obj = startimg;
            activity.handler.sendMessage(msg);
            AppData.getInstance().setClientOffset(time - TimeUtils.currentTime());

            // Text in yyyy-MM-dd HH:mm:ss form is parsed in the device's default time zone, and
            // timeOffset is the server value minus the local clock in milliseconds.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // difference between the server clock and the local clock
            try {
                Date date = sdf.parse(tmp);
                long serverTime = TimeUtils.getTimeStamp(date);
                long clientTime = new Date().getTime();
                AppData.getInstance().setTimeOffset(serverTime - clientTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            Logger.logInfo("EntryActivity", " exception:" + e);
        }
		
	}

}
