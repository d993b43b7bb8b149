/*
 * Main-thread handler for the game list fragment: message 73 rebuilds the pager and dots from the
 * game plugins.
 */
package giant.activity.plugin;

import android.os.Handler;
import android.os.Message;

import giant.utils.ToastUtils;

class GameListHandler extends Handler {
	final GameListFragment fragment;
	GameListHandler(GameListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
			// Other codes, such as 74 from the load task and response callback, skip the switch
			// but still reach the steps below.
			case 73:
				this.fragment.pageCount = this.fragment.gamePlugins.size();
				this.fragment.setupPager(this.fragment.gamePlugins);
				this.fragment.setupDots();
		}

		// Whatever the code, a non-null object is shown as toast text and the loading dialog is
		// closed.
		if(msg.obj != null) {
			String text = msg.obj.toString();
			ToastUtils.showTextToast(this.fragment.activity, text);
		}

		this.fragment.dismissProgressDialog(this.fragment.loadingDialog);
	}
}
