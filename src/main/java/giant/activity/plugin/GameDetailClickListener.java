/*
 * Click handler that closes the game detail activity's popup whenever the attached view is tapped.
 */
package giant.activity.plugin;

import android.view.View;

class GameDetailClickListener implements View.OnClickListener {
  final GameDetailActivity activity;

  GameDetailClickListener(GameDetailActivity activity) {
      this.activity = activity;
  }

  @Override
  public void onClick(View v) {
      this.activity.dismissPopup();
  }
}
