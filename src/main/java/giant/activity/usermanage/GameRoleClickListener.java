/*
 * Treats both the back and return buttons as a back press on the game role screen; any other id
 * does nothing.
 */
package giant.activity.usermanage;

import android.view.View;

class GameRoleClickListener implements View.OnClickListener {

    final GameRoleActivity activity;

    GameRoleClickListener(GameRoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backButton) {
            activity.onBackPressed();
        } else if (id == R.id.return_btn) {
            activity.onBackPressed();
        }

    }

}
