package giant.activity.plugin;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Page load progress of the HTML5 container: arg1 is the percent; the bar hides at 100.
 */
class RefreshHandler extends Handler {
	final PluginHtmlContainerActivity activity;

	RefreshHandler(PluginHtmlContainerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if(this.activity.progressBar2 == null) {
			return;
		}
		if(msg.arg1 >= 100) {
			this.activity.progressBar2.setVisibility(View.GONE);
		} else {
			this.activity.progressBar2.setVisibility(View.VISIBLE);
			this.activity.progressBar2.setProgress(msg.arg1);
		}
	}
}
