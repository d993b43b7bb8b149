/*
 * Click handler that closes a push activity as a dismissal: it reports action code 1006 for the
 * activity's message id, cancels that message's notification, then finishes the activity.
 */
package cn.jpush.android.ui;

import android.view.View;

import cn.jpush.android.api.NotificationHelper;
import cn.jpush.android.service.ServiceInterface;

 final class DismissClickListener
   implements View.OnClickListener
 {
   final PushActivity activity;

   DismissClickListener(PushActivity pushActivity)
   {
     this.activity = pushActivity;
   }
 
   @Override
   public final void onClick(View view)
   {
     ServiceInterface.reportAction(this.activity.msgId, 1006, this.activity);
     NotificationHelper.cancelNotificationTag(this.activity, this.activity.msgId, 0);
     this.activity.finish();
   }
 }
