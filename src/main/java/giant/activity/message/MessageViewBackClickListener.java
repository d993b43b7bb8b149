package giant.activity.message;

import android.view.View;

class MessageViewBackClickListener implements View.OnClickListener {
    final MessageViewActivity activity;

    MessageViewBackClickListener(MessageViewActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both the email selector and web back buttons go back. Other ids are ignored.
        if (view.getId() == R.id.email_selector_action_leftbtn || id == R.id.web_action_leftbtn) {
            activity.onBackPressed();
        }
    }
}
