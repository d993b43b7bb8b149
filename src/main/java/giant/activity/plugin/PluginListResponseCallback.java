/*
 * Handles the server reply for the plugin list request. A JSON body whose code is 0 goes to the
 * fragment's parser. A non-zero code, a JSON error or a transport error becomes failure text,
 * which showFailure turns into message 74.
 */
package giant.activity.plugin;

import android.os.Message;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class PluginListResponseCallback implements Callback {
	final PluginListLoadTask task;

	PluginListResponseCallback(PluginListLoadTask task) {
		this.task = task;
	}

	@Override
	public void onError(Exception error) {
		Logger.logWarning("+++++++++++++++++++++++GameListFragment", "get plugin list  :" + error);
		showFailure(String.valueOf(error));
	}

	@Override
	public void onSuccess(String result) {
		Logger.logInfo("+++++++++++++++++++++++GameListFragment", "Get plugin list data:" + result);
		// The raw reply is also written to a second logger.
		com.renritec.nocard.Logger.getInstance().log("+++++++++++++++++++++++GameListFragment" + "\\\\\\\\\\t " + result);

		try {
			JSONObject json = new JSONObject(result);
			// getInt and getString throw JSONException when a key is missing, which sends the
			// exception text down the same failure path.
			int code = json.getInt("code");
			String info = json.getString("strInfo");
			if(code != 0) {
				showFailure(info);
			} else {
				this.task.fragment.parsePluginList(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showFailure(String.valueOf(e));
		}

	}

	// The list screen shows the failure only while it has no plugins to show.
	private void showFailure(Object reason) {
		if(this.task.fragment.allPlugins.isEmpty()) {
			Message message = this.task.fragment.messageHandler.obtainMessage(74);
			// The game list handler shows this object as toast text and closes the loading dialog.
			message.obj = reason;
			message.sendToTarget();
		}
	}
}
