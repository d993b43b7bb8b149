/*
 * For a non-null event, reads default_account_name, game_level, credits, level_percent and point
 * from default SharedPreferences into fields of UserCenterGammActivity and writes them to its
 * views. Missing or zero values show fixed zero texts. It then loads the head image from
 * accountInfo's signature, or shows the default avatar.
 */
package giant.activity.usermanage;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.renritec.nocard.Logger;

import giant.assistant.listener.AssistantEventListener;

 class UserCenterPrefsListener implements AssistantEventListener {
  final UserCenterGammActivity activity;

  UserCenterPrefsListener(UserCenterGammActivity activity) {
   this.activity = activity;
  }

  @Override
  public void onResult(Object eventData) {

   // Only the null check uses eventData; its content is never read.
   if (eventData != null) {
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
    activity.shareTitle = settings.getString("default_account_name", null);
    activity.slotIndex = settings.getInt("game_level", 0);
    activity.shareId = settings.getInt("credits", 0);
    activity.ratio = settings.getFloat("level_percent", 0.00f);
    activity.gameName = settings.getString("point", null);
    activity.scoreView.setText(" " + String.valueOf(activity.slotIndex) + "级");
    // level_percent is a fraction: 0.37 gives progress 37, and 0 gives progress 1 instead of an
    // empty bar.
    if (activity.ratio != 0.0f) {
     activity.levelBar.setProgress((int) (activity.ratio * 100));
    } else {
     activity.levelBar.setProgress(1);
    }
    
    if (activity.shareId != 0) {
     activity.levelView.setText("  " + String.valueOf(activity.shareId) + "金币");
    } else {
     activity.levelView.setText(" 0金币");
    }
    // A null value, an empty string or the literal string "null" falls back to the zero text.
    if (activity.gameName != null && activity.gameName.length() > 0 && !activity.gameName.equals("null")) {
     activity.nameView.setText(" " + activity.gameName + "巨人点");
    } else {
     activity.nameView.setText("0巨人点");
    }
    // The same fallback applies to the account name, which shows a single space when absent.
    if (activity.shareTitle != null && activity.shareTitle.length() > 0 && !activity.shareTitle.equals("null")) {
     activity.balanceView.setText("" + activity.shareTitle);
    } else {
     activity.balanceView.setText(" ");
    }

   
    Logger.getInstance().log("+++++++++++++mUser_level_percent+222++++++>" + String.valueOf(activity.ratio));
    
    // With no accountInfo the head image is left as it is.
    if (activity.accountInfo != null) {
        String headName = activity.accountInfo.getSignature();
        if (headName != null && headName.length() > 0 && !headName.equals("null")) {
         activity.shareUrl = "http://images.example/upload/fileName";
         activity.shareUrl = activity.shareUrl.replace("fileName", headName);
         activity.userHelper.displayScaled(activity.shareUrl, activity.headImage);
        } else {
         activity.headImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.avatar_default));
        }
       }
   }
  }
 }
