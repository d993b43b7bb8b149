package giant.activity.message;

import android.view.View;

class MessageViewBackClickListener implements View.OnClickListener {
    final MessageViewActivity activity;

    MessageViewBackClickListener(MessageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both the header and its back text go back. Other ids are ignored.
        if (id == R.id.common_header || id == R.id.textview_details) {
            activity.onBackPressed();
        }
    }
}
