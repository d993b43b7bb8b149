package giant.activity.message;

import android.view.View;

class MessageViewReloadClickListener implements View.OnClickListener {
    final MessageViewActivity activity;

    MessageViewReloadClickListener(MessageViewActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onClick(View view) {
        activity.openPayList();
    }
}
