/*
 * Saves the sex choice as soon as a row is tapped. The male row sends "0" and the female row sends
 * "1" as editProfile's second argument, with the other fields empty. The listener then shows that
 * row's check mark and hides the other. The marks move before the server replies; the reply goes
 * to resultHandler.
 */
package giant.activity.usermanage;

import android.view.View;

import giant.model.UserItem;

class EditSexClickListener implements View.OnClickListener {

    final EditSexActivity activity;

    EditSexClickListener(EditSexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sex_male_row) {
            try {
                UserItem.getInstance().editProfile(activity, "", "0", "", "",
                        activity.resultHandler);
                // These lines run only if editProfile did not throw; on an exception the marks
                // stay as they were and the error is only printed.
                activity.maleCheck.setVisibility(View.VISIBLE);
                activity.femaleCheck.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.sex_female_row) {
            try {
                UserItem.getInstance().editProfile(activity, "", "1", "", "",
                        activity.resultHandler);
                activity.femaleCheck.setVisibility(View.VISIBLE);
                activity.maleCheck.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.backButton) {
            activity.onBackPressed();
        }
    }

}
