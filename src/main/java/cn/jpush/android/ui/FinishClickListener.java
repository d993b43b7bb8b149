package cn.jpush.android.ui;

import android.view.View;

import cn.jpush.android.util.Logger;

 final class FinishClickListener
   implements View.OnClickListener
 {
   final PushActivity activity;

   FinishClickListener(PushActivity paramPushActivity)
   {
     this.activity = paramPushActivity;
   }
 
   @Override
   public final void onClick(View paramView)
   {
     Logger.debug();
     this.activity.finish();
   }
 }
