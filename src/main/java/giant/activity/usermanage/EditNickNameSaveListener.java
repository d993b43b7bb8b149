/*
 * Submits the edited text from the nickname screen. Empty input only plays the helper animation on
 * the field. Otherwise editProfile receives the text in the fourth slot when editing the signature
 * and in the first slot for a nickname, with the other slots empty. Results arrive at the
 * activity's resultHandler.
 */
package giant.activity.usermanage;

import android.view.View;

import giant.model.UserItem;
import giant.utils.AnimationHelper;
import giant.utils.ToastUtils;

class EditNickNameSaveListener implements View.OnClickListener {

    final EditNickNameActivity activity;

    EditNickNameSaveListener(EditNickNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        String nickName = activity.nickNameInput.getText().toString();
        // Only the exact empty string is rejected; input made only of spaces is submitted.
        if (nickName.equals("")) {
            activity.nickNameInput.startAnimation(AnimationHelper
                    .loadAnimation(activity));
        } else {
            try {
                if (activity.editSignature) {
                    UserItem.getInstance().editProfile(activity, "", "", "",
                            nickName, activity.resultHandler);
                } else {
                    UserItem.getInstance().editProfile(activity, nickName, "",
                            "", "", activity.resultHandler);
                }
            } catch (Exception e) {
                // Exceptions thrown by editProfile are printed and reported with the submit error
                // toast.
                e.printStackTrace();
                ToastUtils.showTextToast(activity, R.string.error_submit);
            }
        }
    }

}
