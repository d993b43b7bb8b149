/*
 * Sends both the return and back buttons of the nickname editor to the activity's back handling;
 * other ids are ignored.
 */
package giant.activity.usermanage;

import android.view.View;

class EditNickNameClickListener implements View.OnClickListener {

    final EditNickNameActivity activity;

    EditNickNameClickListener(EditNickNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.return_btn:
        case R.id.backButton:
            activity.onBackPressed();
            break;
        }
    }

}
