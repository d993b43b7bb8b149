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
		if(this.task.fragment.allPlugins.isEmpty()) {
			Message message = this.task.fragment.messageHandler.obtainMessage(74);
			message.obj = String.valueOf(error);
			message.sendToTarget();
		}
	}

	@Override
	public void onSuccess(String result) {
		Logger.logInfo("+++++++++++++++++++++++GameListFragment", "Get plugin list data:" + result);
		com.renritec.nocard.Logger.getInstance().log("+++++++++++++++++++++++GameListFragment" + "\\\\\\\\\\t " + result);

		try {
			JSONObject json = new JSONObject(result);
			int code = json.getInt("code");
			String info = json.getString("strInfo");
			if(code != 0) {
				if(this.task.fragment.allPlugins.isEmpty()) {
					Message message = this.task.fragment.messageHandler.obtainMessage(74);
					message.obj = info;
					message.sendToTarget();
				}
			} else {
				this.task.fragment.parsePluginList(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if(this.task.fragment.allPlugins.isEmpty()) {
				Message message = this.task.fragment.messageHandler.obtainMessage(74);
				message.obj = String.valueOf(e);
				message.sendToTarget();
			}
		}

	}
}
