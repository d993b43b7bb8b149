package giant.activity.usermanage;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

class DefaultUserPickPhotoClickListener implements View.OnClickListener {

    final DefaultUserDetailInfoActivity activity;

    DefaultUserPickPhotoClickListener(DefaultUserDetailInfoActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // Picks a picture from the album; the result comes back with request code 2.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, 2);
    }
}
