/*
 * Click listener that closes PrivilegeDetailActivity by finishing it when its view is tapped.
 */
package giant.activity.privilege;

import android.view.View;

class PrivilegeDetailCloseListener implements View.OnClickListener {

    final PrivilegeDetailActivity activity;

    PrivilegeDetailCloseListener(PrivilegeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
