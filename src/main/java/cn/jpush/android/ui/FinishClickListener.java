/*
 * Click handler that logs and finishes its push activity without reporting an action or cancelling
 * a notification.
 */
package cn.jpush.android.ui;

import android.view.View;

import cn.jpush.android.util.Logger;

 final class FinishClickListener
   implements View.OnClickListener
 {
   final PushActivity activity;

   FinishClickListener(PushActivity pushActivity)
   {
     this.activity = pushActivity;
   }
 
   @Override
   public final void onClick(View view)
   {
     Logger.debug();
     this.activity.finish();
   }
 }
