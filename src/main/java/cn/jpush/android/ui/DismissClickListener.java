package cn.jpush.android.ui;

import android.view.View;

import cn.jpush.android.api.NotificationHelper;
import cn.jpush.android.service.ServiceInterface;

 final class DismissClickListener
   implements View.OnClickListener
 {
   final PushActivity activity;

   DismissClickListener(PushActivity paramPushActivity)
   {
     this.activity = paramPushActivity;
   }
 
   @Override
   public final void onClick(View paramView)
   {
     int i = 1006;
     ServiceInterface.reportAction(this.activity.msgId, i, this.activity);
     PushActivity localPushActivity = this.activity;
     String str = this.activity.msgId;
     int j = 0;
     NotificationHelper.cancelNotificationTag(localPushActivity, str, j);
     this.activity.finish();
   }
 }
