/*
 * Maps a tapped row to an entry of matchedCategories and opens that category's privileges through
 * the activity, by id and name.
 */
package giant.activity.privilege;

import android.view.View;
import android.widget.AdapterView;

import giant.assistant.model.GameType;

class PrivilegeItemClickListener implements AdapterView.OnItemClickListener {

    final PrivilegeActivity activity;

    PrivilegeItemClickListener(PrivilegeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The row position is one ahead of the list index, so position 1 reads index 0.
        GameType myType = (GameType) activity.matchedCategories.get(arg2 - 1);
        String id = myType.getId();
        String name = myType.getName();
        activity.openPrivilege(id, name);
        com.renritec.nocard.Logger.getInstance().log("PrivilegeActivity+++++++++++++++++++++++++\t" + id + "\t name = " + name + "\t mPrivilegeEventTempTempList= " + activity.selectedEvents.size());
    }
}
