/*
 * Runs the non-Sina share step off the main thread. The background part builds and logs the share
 * text, then writes the app icon as app_icon.png into the share picture folder the first time,
 * creating the folder if it is missing. On the main thread, handleResult reads an errcode from the
 * result as JSON. Code 0 gives a success toast and, when a user id is known, a report through
 * giant.account.ShareHelper.shareToChannel with the activity's handler; any other code gives a
 * retry toast. After that it dismisses the progress dialog and finishes ShareInfoActivity.
 */
package giant.activity.wxapi;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.galbevel.lib.loading.StoragePaths;
import com.galbevel.lib.util.BitmapUtil;
import com.galbevel.lib.util.Logger;
import giant.utils.ToastUtils;

import giant.account.ShareHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONObject;
import giant.activity.R;

class ShareImageTask extends AsyncTask {
   final ShareInfoActivity activity;

   ShareImageTask(ShareInfoActivity shareInfoActivity) {
      this.activity = shareInfoActivity;
   }

   // Copies the app icon into the share folder; always yields null.
   protected String prepareShareContent(Void ... params) {
      String result;
      try {
         String content = this.activity.getText(R.string.share_text_head).toString() + this.activity.getText(R.string.share_text_app).toString() + "," + this.activity.shareContent + ",链接地址：" + this.activity.shareUrl;
         Logger.logInfo("ShareInfoActivity", "share content:" + content);
         File picDir = new File(StoragePaths.sharePicDir);
         // The folder must exist before FileOutputStream can create the icon file inside it.
         if(!picDir.exists()) {
            picDir.mkdirs();
         }

         File iconFile = new File(StoragePaths.sharePicDir + "app_icon.png");
         // An existing icon file is kept as it is, so the copy runs once per folder.
         if(!iconFile.exists()) {
            iconFile.createNewFile();
            // The drawable is decoded to a Bitmap and read back as a stream, then copied in
            // 1024-byte chunks.
            InputStream input = BitmapUtil.toInputStream(BitmapFactory.decodeResource(this.activity.getResources(), 2130837524));
            FileOutputStream output = new FileOutputStream(iconFile);
            byte[] buffer = new byte[1024];

            while(true) {
               int read = input.read(buffer);
               // read returns -1 at end of stream, which closes both streams and ends the loop.
               if(read == -1) {
                  input.close();
                  output.close();
                  break;
               }

               output.write(buffer, 0, read);
            }
         }

         String iconPath = StoragePaths.sharePicDir + "app_icon.png";
         result = null;
      } catch (Exception e) {
         return null;
      }

      return result;
   }

   protected void handleResult(String response) {
      super.onPostExecute(response);
      try {
         JSONObject json = new JSONObject(response);
         // A missing or null errcode skips both toasts, but the dialog is still dismissed and the
         // activity still finishes below.
         if(!json.isNull("errcode")) {
            int errcode = json.getInt("errcode");
            if(this.activity.progressDialog != null) {
               this.activity.progressDialog.cancel();
            }

            if(errcode == 0) {
               ToastUtils.showTextToast(this.activity, this.activity.getText(R.string.share_done).toString());

               try {
                  Logger.logInfo("ShareInfoActivity", "muid:" + this.activity.userId + "mToken:" + this.activity.token);
                  if(!TextUtils.isEmpty(this.activity.userId)) {
                     // The report goes out only for a non-empty userId; its exceptions are printed
                     // and do not block the finish below.
                     ShareHelper.shareToChannel(this.activity, this.activity.userId, this.activity.token, "4", this.activity.handler);
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }
            } else {
               // The toast text says to try again later because the action was too frequent.
               Toast.makeText(this.activity, "客官稍后再试，操作过于频繁.", Toast.LENGTH_SHORT).show();
            }
         }
      } catch (Exception e) {
      }

      // Runs after the try, so parse errors swallowed above still close the dialog and end the
      // screen.
      if(this.activity.progressDialog != null) {
         this.activity.dismissProgressDialog(this.activity.progressDialog);
      }

      this.activity.finish();
   }

   @Override
   protected Object doInBackground(Object[] params) {
      // The raw AsyncTask passes Object[]; the cast holds because prepareShare calls execute with
      // a Void[].
      return this.prepareShareContent((Void[])params);
   }

   @Override
   protected void onPostExecute(Object result) {
      this.handleResult((String)result);
   }
}
