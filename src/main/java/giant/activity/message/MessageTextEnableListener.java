package giant.activity.message;

import android.view.View;

class MessageTextEnableListener implements View.OnClickListener {
    final MessageTextActivity activity;

    MessageTextEnableListener(MessageTextActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onClick(View view) {
        activity.acceptTruster(true);
    }
}
