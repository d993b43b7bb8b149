/*
 * Cancel-button handler for one entrust row. It asks the activity to remove the trusteeship at the
 * stored position and prints any exception.
 */
package giant.activity.usermanage;

import android.view.View;

 class EntrustCancelClickListener implements View.OnClickListener {
  final EntrustAccountAdapter adapter;
  final int position;

  EntrustCancelClickListener(EntrustAccountAdapter adapter, int position) {
   this.adapter = adapter;
   this.position = position;
  }

  @Override
  public void onClick(View arg0) {
   try {
    adapter.activity.unsetTrusteeship(position);
   } catch (Exception e) {
    e.printStackTrace();
   }
  }

 }
