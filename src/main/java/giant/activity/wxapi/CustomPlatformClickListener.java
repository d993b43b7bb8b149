package giant.activity.wxapi;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.OnCustomPlatformClickListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

/**
 * Attached to the WeChat Moments handler. On click it only calls a_2's a with a fixed string and
 * never invokes the post listener.
 */
final class CustomPlatformClickListener implements OnCustomPlatformClickListener {
   @Override
   public void onClick(CustomPlatform platform, SocializeEntity entity, SnsPostListener listener) {
      com.renritec.nocard.a_2 logger = com.renritec.nocard.a_2.a();
      logger.a("TAG +++++++++++++++++++++++++++++++++++++++++++++");
   }
}
