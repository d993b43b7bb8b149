/*
 * Tracks the offset between the local and server clocks in whole seconds. getServerTime fetches
 * the server's time asynchronously and stores both the server timestamp and the server-minus-local
 * difference in LibData. getCurrentServerTimeStamp then adds that stored difference to the local
 * seconds value, so it reflects the server only after a successful response has been handled.
 */
package giant.utils;

import giant.data.LibData;
import com.galbevel.lib.net.AsyncHttpRunner;
import com.galbevel.lib.net.RequestListener;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceTimeUtil {
    private static final String TAG = "TimeUtils";

    public static long getCurrentTimeStamp() {
        long currentTimeStamp = System.currentTimeMillis();

        String strCurrentTimeStamp = "" + currentTimeStamp;

        // Keeps the first ten digits of the millisecond count, which is the seconds value while
        // that count has 13 digits: 1234567890123 becomes 1234567890.
        return Long.parseLong(strCurrentTimeStamp.substring(0, 10));

    }

    public static long getCurrentServerTimeStamp() {
        return getCurrentTimeStamp() + LibData.getInstance().getDiffTimeStamp();
    }


    public static void getServerTime() {
        String get_time_url = "http://time.example/common/init/time";

        AsyncHttpRunner.request(get_time_url, new RequestListener() {
            @Override
            public void onComplete(String response) {
                giant.jerryc.tools.GiantLog.d(TAG, "response time result:" + response);
                try {
                    // The payload holds JSON as a string under dataObject, so it is parsed twice;
                    // time is read as an int and widened to long.
                    JSONObject responseObject = new JSONObject(response);

                    String dataObject = responseObject.getString("dataObject");
                    JSONObject dataJsonObject = new JSONObject(dataObject);
                    long serverTimeStamp = dataJsonObject.getInt("time");

                    String passpod_server_time = dataJsonObject.getString("passpod_server_time");

                    // Every JSON read comes before this write, so a malformed response goes to the
                    // empty catch and leaves LibData untouched.
                    LibData.getInstance().setServerTimeStamp(serverTimeStamp);

                    giant.jerryc.tools.GiantLog.d(TAG, "server timeStamp between cilent: "
                            + (serverTimeStamp - getCurrentTimeStamp()));

                    // Example: if the server time is 1000 while local seconds are 990, this stores
                    // 10, and later server-time reads add 10 to the local clock.
                    LibData.getInstance().setDiffTimeStamp(serverTimeStamp - getCurrentTimeStamp());


                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    // This second time field is only logged: it is compared in milliseconds with
                    // the local clock and never stored.
                    try {
                        Date passpodServerTime = formatter.parse(passpod_server_time);
                        long passpodServerTimeStamp = getTimeStamp(passpodServerTime);

                        giant.jerryc.tools.GiantLog.d(TAG, "passpod current time:" + passpodServerTime);
                        giant.jerryc.tools.GiantLog.d(TAG, "passpod timeStamp:" + passpodServerTimeStamp);

                        giant.jerryc.tools.GiantLog.d(TAG, "passpod server timeStamp between cilent: "
                                + (passpodServerTimeStamp - new Date().getTime()));

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                } catch (JSONException e) {
                }
            }

            @Override
            public void onIOException(IOException e) {
                giant.jerryc.tools.GiantLog.e(TAG, "response time IoException:" + e);
            }

            @Override
            public void onError(Exception e) {
                giant.jerryc.tools.GiantLog.e(TAG, "response time exception:" + e);
            }
        });

    }

    public static long getTimeStamp(Date date) {

        long epoch = date.getTime();

        return epoch;
    }

}
