/*
 * Sends both the back layout and the back button of OpenMainActivity to its onBackPressed; other
 * view ids are ignored.
 */
package giant.thirdapp;

import android.view.View;

class BackClickListener implements View.OnClickListener {
  BackClickListener(final OpenMainActivity  activity) {
    this.activity = activity;
  }

  public void onClick(View view) {
    switch (view.getId()) {
    case R.id.layout_back:
    case R.id.back:
        activity.onBackPressed();
      break;
    }
  }
  final OpenMainActivity  activity;
}
