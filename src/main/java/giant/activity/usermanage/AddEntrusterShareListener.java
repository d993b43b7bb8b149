/*
 * Dialog button listener that builds the share text from the activity's nickname and account, then
 * posts a ShareStartRunnable to the UI thread to start sharing.
 */
package giant.activity.usermanage;

import android.content.DialogInterface;

class AddEntrusterShareListener implements DialogInterface.OnClickListener{
	final AddEntruster activity;
	AddEntrusterShareListener(AddEntruster act){
		activity=act;
		
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String desc = "星火账号托管请求您的星火游戏好友" + activity.nickName
				+ "希望将账号" + activity.account + "委托给你，快去接受请求吧！";
		String descTip=activity.getText(R.string.entruster_tip_head).toString()+activity.account+activity.getText(R.string.entruster_tip_tail);
		
		
		
		// runOnUiThread runs the share start at once when already on the UI thread, otherwise it
		// queues it there.
		activity.runOnUiThread(new ShareStartRunnable(this, desc));
		
	}

	
	
}
