/*
 * Starts the system camera to take a new avatar with request code 1, so the captured result comes
 * back to the activity's onActivityResult under that code.
 */
package giant.activity.usermanage;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

class DefaultUserAvatarClickListener implements View.OnClickListener {

    final DefaultUserDetailInfoActivity activity;

    DefaultUserAvatarClickListener(DefaultUserDetailInfoActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        activity.startActivityForResult(intent, 1);
    }
}
