/*
 * Shows the share screen. onCreate reads the uid, token, share content, URL and is_sina_share flag
 * from the intent extras, shows the matching hint, and wires the back and share buttons. Its
 * package-private fields are the state that ShareClickListener, ShareImageTask and
 * ShareMessageHandler read. In the non-Sina path, prepareShare checks the network, keeps a
 * progress dialog in progressDialog and starts ShareImageTask, which later closes the dialog and
 * finishes this activity.
 */
package giant.activity.wxapi;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.http.NetworkUtil;
import giant.utils.ToastUtils;

import giant.activity.BaseActivity;
import giant.activity.R;

public class ShareInfoActivity extends BaseActivity {
   private TextView backView;
   private Button shareButton;
   private TextView hintView;
   String shareContent;
   String shareUrl;
   String userId;
   String token;
   boolean isSinaShare;
   private View.OnClickListener backClickListener = new BackClickListener(this);
   ProgressDialog progressDialog;
   /**
    * Created with the activity; ShareImageTask hands it to shareToChannel so replies come back
    * here.
    */
   Handler handler = new ShareMessageHandler(this);


   private void initBackButton() {
      this.backView = (TextView)this.findViewById(2131427490);
      this.backView.setOnClickListener(this.backClickListener);
      this.initSkin();
   }

   private void initStatistics() {
      // Only makes sure the ShareSingleton instance exists.
      ShareSingleton.getInstance();
   }

   final void prepareShare() {
      // Without a network only a toast appears; no dialog is shown and no task starts.
      if(!NetworkUtil.isNetworkConnecting(this)) {
         ToastUtils.showTextToast(this, R.string.network_fail_toast);
      } else {
         // The dialog is stored before the task starts so that handleResult can cancel and dismiss
         // it.
         this.progressDialog = this.showProgressDialog(this, (String)null, this.getString(R.string.loading_please_wait));
         (new ShareImageTask(this)).execute(new Void[0]);
      }

   }

   void handleShareText(String text) {}

   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.setContentView(2130903173);
      this.initBackButton();
      ActivityManager.getInstance().addActivity(this);
      this.hintView = (TextView)this.findViewById(2131428005);
      this.shareButton = (Button)this.findViewById(R.id.share_button);
      this.initStatistics();
      Bundle extras = this.getIntent().getExtras();
      // Without extras the flag stays false, so the WeChat hint shows, and uid, token, content and
      // URL stay null.
      this.isSinaShare = false;
      if(extras != null) {
         this.isSinaShare = extras.getBoolean("is_sina_share");
         this.userId = extras.getString("uid");
         this.token = extras.getString("token");
         this.shareContent = extras.getString("s_content");
         this.shareUrl = extras.getString("s_url");
      }

      if(this.isSinaShare) {
         this.hintView.setText(this.getText(R.string.share_hint_sina));
      } else {
         this.hintView.setText(this.getText(R.string.share_hint_weixin));
      }

      this.shareButton.setOnClickListener(new ShareClickListener(this));
   }
}
