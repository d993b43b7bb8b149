/*
 * Passes the tapped game's list position to the activity's loadZones; the tapped view and the row
 * id are not used.
 */
package giant.activity.usermanage;

import android.view.View;
import android.widget.AdapterView;

class GameRoleItemClickListener implements AdapterView.OnItemClickListener {

    final GameRoleActivity activity;

    GameRoleItemClickListener(GameRoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.loadZones(position);
    }

}
