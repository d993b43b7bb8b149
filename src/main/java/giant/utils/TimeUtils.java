/*
 * Keeps a local seconds clock and a server-corrected one. getCurrentTimeStamp cuts the millisecond
 * clock down to seconds, and several aliases return that same value. getServerTime fetches the
 * server time asynchronously and stores two offsets in AppData: one in seconds, which
 * getCurrentServerTimeStamp adds, and one in milliseconds for the passpod time. The corrected
 * values only reflect the server once that callback has run.
 */
package giant.utils;

import com.galbevel.lib.net.AsyncHttpRunner;
import com.galbevel.lib.net.RequestListener;
import com.galbevel.lib.utils.GiantLog;

import giant.data.AppData;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeUtils {
    private static final String TAG = "TimeUtils";
    // first 10 digits of the millisecond time, i.e. seconds
    public static long getCurrentTimeStamp(){
        long currentTime = System.currentTimeMillis();
        // Keeps the first ten digits, so 1234567890123 ms becomes "1234567890", which is
        // 1234567890 seconds; this equals dividing by 1000 only while the millisecond value has
        // thirteen digits.
        return Long.parseLong((""+currentTime).substring(0,10));
    }

    // The same seconds clock under the names callers use.
    public static long now(){
        return getCurrentTimeStamp();
    }

    public static long currentTimestamp(){
        return getCurrentTimeStamp();
    }

    public static long currentTime(){
        return getCurrentTimeStamp();
    }

    public static long getCurrentTime(){
        return getCurrentTimeStamp();
    }

    public static long getTimestamp(){
        return getCurrentTimeStamp();
    }

    public static long getCurrentServerTimeStamp(){
        // The offset comes from getServerTime's callback; until that has run, this adds whatever
        // offset AppData already holds.
        return getCurrentTimeStamp()+AppData.getInstance().getDiffTimeStamp();
    }

    public static void getServerTime(){
        String get_time_url = "http://api.host.example/common/init/time";
        // Returns at once; the listener runs when the response arrives.
        AsyncHttpRunner.request(get_time_url, new RequestListener(){
            @Override
            public void onComplete(String response) {
                GiantLog.d(TAG, "response time result:" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    // dataObject holds JSON as text, so it is parsed a second time.
                    String dataObject = json.getString("dataObject");

                    JSONObject jObj = new JSONObject(dataObject);
                    long timeStamp = jObj.getInt("time");
                    String passpod_server_time = jObj.getString("passpod_server_time");
                    AppData.getInstance().setPassPodServerTime(passpod_server_time);
                    AppData.getInstance().setServerTimeStamp(timeStamp);
                    GiantLog.d(TAG, "server timeStamp between cilent: " + (timeStamp - TimeUtils.getCurrentTimeStamp()));
                    // Seconds offset: a server value of 1000 against a local value of 990 stores
                    // 10.
                    AppData.getInstance().setDiffTimeStamp(timeStamp - TimeUtils.getCurrentTimeStamp());
                    // Parsed in the device's default time zone.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date date = format.parse(passpod_server_time);
                        long passPodServerTimeStame = getTimeStamp(date);
                        GiantLog.d(TAG, "passpod current time:"  + date);
                        GiantLog.d(TAG, "passpod timeStamp:"  + passPodServerTimeStame);
                        GiantLog.d(TAG, "passpod server timeStamp between cilent: " +   (passPodServerTimeStame - new Date().getTime()));
                        // This offset is in milliseconds, unlike the seconds offset stored above.
                        AppData.getInstance().setPasspodDiffTimeStamp(passPodServerTimeStame - new Date().getTime());
                    }catch (ParseException e){
                        e.printStackTrace();
                    }
                } catch (JSONException ignore) {
                }
            }

            @Override
            public void onIOException(IOException e) {
                GiantLog.e(TAG, "response time IoException:" + e);
            }

            @Override
            public void onError(Exception e) {
                GiantLog.e(TAG, "response time exception:" + e);
            }
        });
    }

    /**
     * Milliseconds since the epoch, not the seconds that getCurrentTimeStamp returns.
     */
    public static long getTimeStamp(Date date){
        return  date.getTime();
    }

    public static long toTimestamp(Date date){
        return getTimeStamp(date);
    }
}
