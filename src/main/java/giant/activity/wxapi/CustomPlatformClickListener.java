package giant.activity.wxapi;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.OnCustomPlatformClickListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

/**
 * Attached to the WeChat Moments handler. On click it only logs a fixed string and
 * never invokes the post listener.
 */
final class CustomPlatformClickListener implements OnCustomPlatformClickListener {
   @Override
   public void onClick(CustomPlatform platform, SocializeEntity entity, SnsPostListener listener) {
      com.renritec.nocard.Logger logger = com.renritec.nocard.Logger.getInstance();
      logger.log("TAG +++++++++++++++++++++++++++++++++++++++++++++");
   }
}
