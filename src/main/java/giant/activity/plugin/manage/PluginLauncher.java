/*
 * Opens plugins and reacts to the result a plugin sends back. launchPlugin chooses how to start a
 * plugin from its launch mode and type. Native packages start through their launch intent, while
 * HTML5 plugins in DEVICE mode open in PluginHtmlContainerActivity. handleActivityResult reads
 * code, desc, opentoken and plugin_pid from the returned extras. Code 0 opens the plugin with the
 * token, and any other code shows an error popup with the code and description. openDetail loads a
 * stored PluginInfo by pid and opens its detail screen.
 */
package giant.activity.plugin.manage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import giant.R;
import giant.activity.plugin.PluginDetailActivity;
import giant.activity.plugin.PluginHtmlContainerActivity;
import giant.model.plugin.PluginInfo;
import giant.plugindb.PluginInfoStore;
import giant.utils.PopupHelper;

public class PluginLauncher {

	public static String getPluginSummary(Context context, PluginInfo plugin) {
		return plugin.getSummary();
	}
	
	public static void handleActivityResult(
			final Activity activity, final Intent data, final PluginInfo plugin) {
		
		// A missing activity, result intent or plugin ends the call with nothing shown.
		if (null == activity || null == data || null == plugin) {
			return;
		}
		
		Bundle bundle = data.getExtras();
		
		if (null != bundle) {
			// Bundle.getInt returns 0 when the key is absent, so a bundle without code takes the
			// success path.
			int code = bundle.getInt("code");
			String desc = bundle.getString("desc");
			Log.d("detail:", code + ":" + desc);
			if (code == 0) {
				String opentoken = bundle.getString("opentoken");
				int plugin_pid = bundle.getInt("plugin_pid");
				Log.d("onActivityResult", plugin_pid + "opentoken :" + opentoken);
				if(plugin.getType().compareTo("HTML5") != 0){
					try {

						// The intent names only a package. If no activity in that package
						// resolves, startActivity throws ActivityNotFoundException, which is
						// caught to show a toast asking the user to reinstall.
						Intent intent = new Intent();
						intent.setPackage(plugin.getPackageName());
						intent.putExtra("opentoken", opentoken);
						activity.startActivity(intent);	
					}catch (ActivityNotFoundException e) {
						Toast.makeText(activity, "打开插件异常，请卸载插件，重新安装插件", Toast.LENGTH_SHORT)
						.show();
					}
				}else{
					Intent intent = new Intent(activity, PluginHtmlContainerActivity.class);
					intent.putExtra("plugin_pid", plugin_pid);
					intent.putExtra("plugin_url", "www.baidu.com");
					intent.putExtra("plugin_name", plugin.getName());
					// PluginInfo goes in as an extra, so it has to be Serializable or Parcelable
					// for putExtra to accept it.
					intent.putExtra("plugin_info", plugin);
					activity.startActivity(intent);
				}
			} else {
				if (code != 0) {
					// The popup reuses the section_plugin_detail layout. Its about text shows
					// code:desc, such as 3:timeout, and its close button dismisses the popup
					// through WindowCloseListener.
					final PopupWindow window = PopupHelper.createPopup(
							activity, new EmptyDismissListener());

					final LayoutInflater inflater = LayoutInflater.from(activity);

					final View details = inflater.inflate(
							R.layout.section_plugin_detail, null);

					TextView about = (TextView) details.findViewById(R.id.plugin_about);
					about.setText(code + ":" + desc);

					Button buttonClose = (Button) details
							.findViewById(R.id.plugin_details_close);
					buttonClose.setOnClickListener(new WindowCloseListener(
							window));

					PopupHelper.showPopup(activity, window, "错误提示", details);
				}
			}
		}
	}
	
	public static void launchPlugin(Context context, PluginInfo plugin, int position) {
		
		if (null == context || null == plugin) {
			return;
		}
		
		int pid = plugin.getPid();
		
		// Launch mode is matched exactly, so a mode other than DEVICE, DEFAULT or SWITCH starts
		// nothing.
		if (plugin.getLaunchMode().compareTo("DEVICE") == 0) {
			if(plugin.getType().compareTo("HTML5") != 0){
				try {

					Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(plugin.getPackageName());
					// A package with no launcher activity returns null. Throwing here sends that
					// case to the same toast as a failed start.
					if (null == launchIntent) {
						throw new ActivityNotFoundException();
					}
					context.startActivity(launchIntent);
				}catch (ActivityNotFoundException e) {
					Toast.makeText(context, "打开插件异常，请卸载插件，重新安装插件", Toast.LENGTH_SHORT)
					.show();
				}
			}else{
				Intent intent = new Intent(context, PluginHtmlContainerActivity.class);
				intent.putExtra("plugin_pid", pid);
				intent.putExtra("plugin_name", plugin.getName());
				intent.putExtra("plugin_info", plugin);
				context.startActivity(intent);
			}
		} else if (plugin.getLaunchMode().compareTo("DEFAULT") == 0) {
			Intent intent = context.getPackageManager()
					.getLaunchIntentForPackage(plugin.getPackageName());
			// In DEFAULT and SWITCH modes, a missing launch intent is skipped with no message.
			if (null != intent) {
				context.startActivity(intent);
			}
		} else if (plugin.getLaunchMode().compareTo("SWITCH") == 0) {
			Intent intent = context.getPackageManager()
					.getLaunchIntentForPackage(plugin.getPackageName());
			if (null != intent) {
				context.startActivity(intent);
			}
		}
	}
	
	/**
	 * Nothing opens when no stored record has this pid, and the method returns false either way.
	 */
	public static boolean openDetail(final int pid, final Context context) {
		PluginInfo pluginInfo = PluginInfoStore.getPluginInfo(pid);
		if (null != pluginInfo) {
			final Intent intent = new Intent(context, PluginDetailActivity.class);
			intent.putExtra("plugin_info", pluginInfo);
			context.startActivity(intent);
		}
		return false;
	}
}
