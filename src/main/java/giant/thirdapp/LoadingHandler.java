/*
 * Runs the loading activity's reactions to validation and unify-token results on the thread owning
 * this handler. Any message carrying an object is treated as a failure text: it is shown as a
 * toast and broadcast as a failed auth result before the switch runs, whatever its what code is.
 */
package giant.thirdapp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.galbevel.lib.util.Logger;
import giant.utils.ToastUtils;

class LoadingHandler extends Handler {
  LoadingHandler(final LoadingActivity loadingActivity) {
    this.activity = loadingActivity;
  }

  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    if(msg.obj !=null){
      ToastUtils.showText(activity, msg.obj.toString());
      byte[] response = ThirdAppSender.packIntAndString(0, msg.obj.toString());
      ThirdAppSender.sendAuthResult(activity, false, response,  "com.galbevel.sso.AUTH");
      Logger.logInfo("LoadingActivity", " app key failuure send Brodacast ");
    }
    switch (msg.what) {
     
    case 63:
      activity.handleLoginAction();
      break;
    case 65:
      Bundle  bundle = msg.getData();
      if(bundle!=null){
        // These keys match the ones UnifyTokenCallback puts; if its decryption failed the bundle
        // is empty and both strings are null.
        String account = bundle.getString("extra_account");
        String unifyToken = bundle.getString("extra_unify_token");
        Logger.logInfo("LoadingActivity", "third app qrcode:"+account);
        activity.startCaptureActivity(account, unifyToken);
      }
      break;
    }
    
    
  }

  final LoadingActivity activity;
}
