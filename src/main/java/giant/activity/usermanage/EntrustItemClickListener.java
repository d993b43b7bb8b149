/*
 * Action-button handler for one list row, passing its stored position to the activity's
 * openCapture.
 */
package giant.activity.usermanage;

import android.view.View;

 class EntrustItemClickListener implements View.OnClickListener {
  final EntrustAccountAdapter adapter;
  final int position;

  EntrustItemClickListener(EntrustAccountAdapter adapter, int position) {
   this.adapter = adapter;
   this.position = position;
  }

  @Override
  public void onClick(View v) {
   adapter.activity.openCapture(position);

  }

 }
