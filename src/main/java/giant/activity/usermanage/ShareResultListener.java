/*
 * Share result listener created by ShareStartRunnable; on completion it logs the platform and
 * reports the share through ShareHelper, reaching the add-entruster activity through the runnable
 * and its dialog listener.
 */
package giant.activity.usermanage;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import giant.account.ShareHelper;

class ShareResultListener implements SocializeListeners.SnsPostListener {

		final ShareStartRunnable outer;
		ShareResultListener(ShareStartRunnable out){
			outer=out;
			
			
		}
	
	   @Override

		public void onStart() {
            
		}

		@Override

		public void onComplete(SHARE_MEDIA share_media, int i,
								SocializeEntity sociallzeEntity) {
		   com.renritec.nocard.Logger.getInstance().log(
				"+++++++++share_media++++++" + share_media);
		   
		   //统计分享
			try {
									
					// Channel "2" is sent with the activity's uid and token, and its resultHandler
					// is passed along; any exception here is silently dropped.
					ShareHelper.shareToChannel(outer.outer.activity, outer.outer.activity.uid, outer.outer.activity.token, "2", outer.outer.activity.resultHandler);
					
			
			} catch (Exception e) {

			}
							
		}
	
}
