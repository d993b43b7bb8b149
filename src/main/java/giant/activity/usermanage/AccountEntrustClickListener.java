/*
 * Routes taps on the entrust management screen by view id. The back view goes to the activity's
 * back handling, and the footer opens AddEntruster with the activity's account, token and uid. The
 * cancel-entrust button switches the list between two modes, which are held in the activity's
 * loaded and pageNumber fields. This listener both reads and writes those fields.
 */
package giant.activity.usermanage;

import android.content.Intent;
import android.view.View;

class AccountEntrustClickListener implements View.OnClickListener {

    final AccountEntrustManageActivity activity;

    AccountEntrustClickListener(AccountEntrustManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            activity.onBackPressed();
        } else if (id == R.id.foot_rootview) {
            Intent intent = new Intent(activity, AddEntruster.class);
            intent.putExtra("account", activity.account);
            intent.putExtra("token", activity.token);
            intent.putExtra("uid", activity.uid);
            activity.startActivity(intent);
        } else if (id == R.id.btn_cancel_entrust) {
            // The cancel-entrust button toggles between two modes. With loaded true it switches to
            // pageNumber 1 and the back label; with loaded false, to pageNumber 0 and the default
            // label.
            if (activity.loaded) {
                activity.pageNumber = 1;
                activity.entrustButton.setText(activity
                        .getText(R.string.entrust_button_back));
                // The new pageNumber and button label are set before a new adapter is built and
                // attached, so that adapter is created after the mode has changed.
                EntrustAccountAdapter adapter = new EntrustAccountAdapter(
                        activity, activity);
                activity.listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // loaded is flipped last, so the next tap on this button takes the other branch
                // and undoes this change.
                activity.loaded = false;
            } else {
                activity.pageNumber = 0;
                activity.entrustButton.setText(activity
                        .getText(R.string.entrust_button));
                EntrustAccountAdapter adapter = new EntrustAccountAdapter(
                        activity, activity);
                activity.listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                activity.loaded = true;
            }
        }
    }

}
