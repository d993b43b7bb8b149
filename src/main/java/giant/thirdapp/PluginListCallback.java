/*
 * Passes a parsed pay reply to OpenPointPayActivity.handlePayResponse; network errors are only
 * logged as warnings.
 */
package giant.thirdapp;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class PluginListCallback implements Callback {
    PluginListCallback(final OpenPointPayActivity activity) {
      this.activity = activity;
    }

    public void onError(Exception error) {
      Logger.logWarning(OpenPointPayActivity.TAG, "get plugin list  :" + error);
    }

    public void onSuccess(String response) {
      Logger.logInfo(OpenPointPayActivity.TAG, "Get Third Party data:" + response);
      try {
        JSONObject responseObject = new JSONObject(response);
        // The values are discarded, but getInt and getString throw when code or strInfo is
        // missing, so such a reply never reaches handlePayResponse.
        responseObject.getInt("code");
        responseObject.getString("strInfo");
        activity.handlePayResponse(responseObject);
       
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  final OpenPointPayActivity activity;
}
