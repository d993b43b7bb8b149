/*
 * Runnable that starts a text share with the given description and a download link, stores the
 * returned service on the activity, and registers a ShareResultListener on it.
 */
package giant.activity.usermanage;

import giant.activity.wxapi.ShareHelper;

class ShareStartRunnable implements Runnable{
	final AddEntrusterShareListener outer;
	final String desc;

	ShareStartRunnable(AddEntrusterShareListener out, String content){
		outer=out;
		desc=content;
	}


	@Override
	public void run() {
		outer.activity.shareService=ShareHelper.shareText(outer.activity, desc, "http://app.example/download.html");
		//分享回调
		ShareResultListener sharelistener = new ShareResultListener(this);

		// Registration uses the service stored just above; the listener reaches the activity
		// through this runnable.
		outer.activity.shareService.registerListener(sharelistener);				
	}
	

}
