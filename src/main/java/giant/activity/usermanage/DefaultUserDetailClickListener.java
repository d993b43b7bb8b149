/*
 * Dispatches taps on the user detail screen by view id. Each editable row opens its editor screen,
 * and the addiction row calls the activity's showPopup with the tapped view. The name and account
 * rows and their arrows open the real-name verification screen, and back finishes the activity.
 * Only the nickname and verification screens receive uid and token.
 */
package giant.activity.usermanage;

import android.content.Intent;
import android.view.View;

class DefaultUserDetailClickListener implements View.OnClickListener {

    final DefaultUserDetailInfoActivity activity;

    DefaultUserDetailClickListener(DefaultUserDetailInfoActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.account_nickname_layout) {
            Intent intent = new Intent(activity, EditNickNameActivity.class);
            intent.putExtra("uid", activity.defaultUid);
            intent.putExtra("token", activity.token);
            activity.startActivity(intent);
        } else if (id == R.id.detail_sex_row) {
            Intent intent = new Intent(activity, EditSexActivity.class);
            // sex_value is the "0" or "1" string that DefaultUserInfoHandler sets from the fetched
            // profile.
            intent.putExtra("sex_value", activity.sex_value);
            activity.startActivity(intent);
        } else if (id == R.id.detail_addiction_row) {
            activity.showPopup(v);
        } else if (id == R.id.detail_signature_row) {
            Intent intent = new Intent(activity, EditNickNameActivity.class);
            // Reuses the nickname editor. With this flag, EditNickNameSaveListener sends the input
            // as the fourth editProfile argument instead of the first.
            intent.putExtra("edit_signature", true);
            activity.startActivity(intent);
        } else if (id == R.id.detail_address_row) {
            Intent intent = new Intent(activity, SetCityActivity.class);
            activity.startActivity(intent);
        } else if (id == R.id.detail_user_name_row
                || id == R.id.detail_account_row
                || id == R.id.detail_account_arrow
                || id == R.id.detail_avatar_arrow) {
            // 此处点击进入防沉迷验证界面，修改用户实名制信息
            Intent intent = new Intent(activity, AddicatedUserVerifyActivity.class);
            intent.putExtra("input_real_name_only", true);
            intent.putExtra("uid", activity.defaultUid);
            intent.putExtra("token", activity.token);
            activity.startActivity(intent);
        } else if (id == R.id.backButton) {
            activity.finish();
        }
    }
}
