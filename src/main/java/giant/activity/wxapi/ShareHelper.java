/*
 * Sets up and opens the Umeng social share panel. shareAppLink and shareText each get the
 * UMSocialService for "com.umeng.share" and remove DOUBAN and RENREN. They then enable QQ,
 * register the WeChat, Moments, Sina, Tencent Weibo and QZone handlers through configurePlatforms,
 * and set the panel order and the default image and text. QQ gets its own content object, after
 * which the panel opens and the service is returned to the caller. The two methods differ only in
 * how the text is built.
 */
package giant.activity.wxapi;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMWXHandler;

public class ShareHelper {
   private static String shareUrl = "http://app.example/download.html";
   /**
    * Used as the Moments title on both WeChat handlers.
    */
   private static String shareTitle = "推荐使用《示例手机助手》！";
   private static String logTag = "++++++++++++++++++ShareGamm";

   public static UMSocialService shareAppLink(Activity activity, String text, String url) {
      // Each call runs the whole setup again, including the platform removal and handler
      // registration.
      UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
      // A fixed download blurb comes before the caller's text, and ",连接地址" joins it to the URL
      // with no space or colon.
      String content = "示例账号专属防盗号专家,下载地址：http://t.cn/zT75IoP" + text + ",连接地址" + url;
      mController.getConfig().removePlatform(new SHARE_MEDIA[]{SHARE_MEDIA.DOUBAN, SHARE_MEDIA.RENREN});
      mController.getConfig().supportQQPlatform(activity, false, shareUrl);
      configurePlatforms(activity, mController);
      // Sets the display order of seven platforms; the removed DOUBAN and RENREN are not in it.
      mController.getConfig().setPlatformOrder(new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA, SHARE_MEDIA.SMS, SHARE_MEDIA.LAIWANG});
      mController.setShareImage(new UMImage(activity, 2130837524));
      mController.setShareContent(content);
      // QQ receives a separate QQShareContent with the same text plus its own title, the app image
      // and shareUrl as the target.
      QQShareContent qqShareContent = new QQShareContent();
      qqShareContent.setShareContent(content);
      qqShareContent.setTitle("推荐示例手机助手");
      qqShareContent.setShareImage(new UMImage(activity, 2130837524));
      qqShareContent.setTargetUrl(shareUrl);
      mController.setShareMedia(qqShareContent);
      mController.openShare(activity, false);
      return mController;
   }

   /**
    * Registers the WeChat and Moments handlers, both pointing at shareUrl, and the Sina, Tencent
    * Weibo and QZone SSO handlers on the given service. Both share methods call it before the
    * panel opens.
    */
   public static void configurePlatforms(Activity activity, UMSocialService service) {
      UMWXHandler wxHandler = service.getConfig().supportWXPlatform(activity, "YOUR_WX_APP_ID", shareUrl);
      wxHandler.setCircleTitle(shareTitle);
      UMWXHandler circleHandler = service.getConfig().supportWXCirclePlatform(activity, "YOUR_WX_APP_ID", shareUrl);
      circleHandler.setCircleTitle(shareTitle);
      // Only the Moments handler gets the click listener that just logs.
      circleHandler.setListener(new CustomPlatformClickListener());
      service.getConfig().setSsoHandler(new SinaSsoHandler());
      service.getConfig().setSsoHandler(new TencentWBSsoHandler());
      service.getConfig().setSsoHandler(new QZoneSsoHandler(activity, "YOUR_QQ_APP_ID"));
      // The QZone target URL is set through a static call on QZoneSsoHandler, not on the instance
      // registered above.
      QZoneSsoHandler.setTargetUrl("http://app.example/download.html");
      service.getConfig().setSsoHandler(new TencentWBSsoHandler());
   }

   public static UMSocialService shareText(Activity activity, String text, String url) {
      UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
      // For text "Hi" and url "U", the content is "Hi,连接地址U".
      String content = text + ",连接地址" + url;
      mController.getConfig().removePlatform(new SHARE_MEDIA[]{SHARE_MEDIA.DOUBAN, SHARE_MEDIA.RENREN});
      mController.getConfig().supportQQPlatform(activity, false, shareUrl);
      configurePlatforms(activity, mController);
      mController.getConfig().setPlatformOrder(new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA, SHARE_MEDIA.SMS, SHARE_MEDIA.LAIWANG});
      mController.setShareImage(new UMImage(activity, 2130837524));
      mController.setShareContent(content);
      QQShareContent qqShareContent = new QQShareContent();
      qqShareContent.setShareContent(content);
      qqShareContent.setTitle("推荐示例手机助手");
      qqShareContent.setShareImage(new UMImage(activity, 2130837524));
      qqShareContent.setTargetUrl(shareUrl);
      mController.setShareMedia(qqShareContent);
      mController.openShare(activity, false);
      return mController;
   }



}
