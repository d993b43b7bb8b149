/*
 * Applies entrust-list results to AccountEntrustManageActivity. What 20 rebuilds the title, tip,
 * footer and adapter for the entrusted or the other view. What 23 shows an error dialog, 24 clears
 * the list and queries again, and 16 toasts a network error. Every message cancels the progress
 * dialog, and obj text is toasted unless the code is 23.
 */
package giant.activity.usermanage;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.galbevel.lib.util.Logger;
import giant.utils.ToastUtils;

 class EntrustManageHandler extends Handler {
  final AccountEntrustManageActivity activity;

  EntrustManageHandler(AccountEntrustManageActivity activity) {
   this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
   super.handleMessage(msg);
   if (activity.progressDialog != null) {
    activity.progressDialog.cancel();
   }

   // A footer view is inflated for every message, but only the entrusted branch of what 20 uses
   // it.
   View headView = LayoutInflater.from(activity).inflate(R.layout.list_footview_layout, null);
   switch (msg.what) {
   case 20:
    // An arg1 of 0 selects the empty-state texts in both views.
    int footNumber = msg.arg1;
    Logger.logInfo("AccountEntrustManageActivity", "headViewsCount:");
    activity.listView.onRefreshComplete();
    Logger.logInfo("AccountEntrustManageActivity", "get list success");
    if (activity.entrusted) {
     if (footNumber == 0) {
      activity.titleText.setText(Html.fromHtml(activity.getText(R.string.delegate_title_1_1_2) + "<font color =#4EA322>" +activity.account + "</font>" + 
      "尚未委托给任何好友。<br>被委托人可以使用<font color =#4EA322>" + activity.getText(R.string.nickname) + "</font>" + activity.getText(R.string.delegate_title_2)));
      activity.tipText.setText(activity.getText(R.string.delegate_title_1_1));
     } else {
      activity.titleText.setText(Html.fromHtml(activity.getText(R.string.delegate_title_1_1_2) + "<font color =#4EA322>" + activity.account + "</font>"
    		  + activity.getText(R.string.delegate_title_1_2) + "<font color =#4EA322>" + activity.getText(R.string.nickname)
        + "</font>" + activity.getText(R.string.delegate_title_2)));
      activity.tipText.setText(activity.getText(R.string.delegate_title_1_1));
     }
     // rootLayout and its click listener are set on the newly inflated footer. That footer is
     // added only when the list has no footer yet.
     activity.rootLayout = (RelativeLayout) headView.findViewById(R.id.foot_rootview);
     activity.rootLayout.setOnClickListener(activity.clickListener);

     if (activity.listView.getFooterViewsCount() == 0) {
      activity.listView.addFooterView(headView);
     }
    } else {
     if (footNumber == 0) {
      activity.titleText.setText(activity.getText(R.string.trust_cancel_empty));
      activity.tipText.setVisibility(View.GONE);
          // In the non-entrusted view an empty list also toasts trust_cancel_succ.
          ToastUtils.showTextToast(activity,  R.string.trust_cancel_succ);
     } else {
      activity.titleText.setText(Html.fromHtml(activity.getText(R.string.trust_title_1_1) + "<font color =#4EA322>" + activity.getText(R.string.nickname) + "</font>"
        + activity.getText(R.string.trust_title_1_2)));
      activity.tipText.setText(activity.getText(R.string.trust_title_1_1_1));

     }
     // The entrust button is hidden whenever the non-entrusted view is shown.
     activity.entrustButton.setVisibility(View.GONE);
    }

    // A new adapter is set on each result, so getCount reads the current accountList.
    EntrustAccountAdapter adapter = new EntrustAccountAdapter(activity, activity);
    activity.listView.setAdapter(adapter);
    adapter.notifyDataSetChanged();
    // Once data arrives, the header view is removed if one was set.
    if (activity.headerView != null) {
     activity.listView.removeHeaderView(activity.headerView);
    }
    break;
   case 23:
    if (msg.obj != null) {
     String str = msg.obj.toString();
     activity.showErrorDialog(str);
    }
    break;
   case 24:
    ToastUtils.showTextToast(activity, R.string.password_reset);
    try {
     // The rows are cleared and an empty adapter is set before queryTrusteeship runs; any
     // exception is only printed.
     activity.accountList.clear();
     activity.listView.setAdapter(new EntrustAccountAdapter(activity, activity));
     activity.queryTrusteeship();
    } catch (Exception e) {
     e.printStackTrace();
    }
    break;
   case 16:
    ToastUtils.showTextToast(activity, R.string.network_disconnected);
    break;
   }
   // For 23 the text already went to the error dialog, so it is not toasted as well.
   if (msg.obj != null && msg.what != 23) {
    String str = msg.obj.toString();
    ToastUtils.showTextToast(activity, str);
   }
  }
 }
